/*
 * Listens for custom tab navigation events, and only when the tab is hidden, sends the class, site
 * and location ids from the fragment's arguments to the view model.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel

internal class NavigationEventCallback(
    private val fragment: ClassDetailFragment,
) : CustomTabsCallback() {
    override fun onNavigationEvent(
        navigationEvent: Int,
        extras: Bundle?,
    ) {
        // The base implementation is called before the hidden-tab check, so every event reaches
        // it.
        super.onNavigationEvent(navigationEvent, extras)
        if (navigationEvent == TAB_HIDDEN) {
            // When the custom tab is hidden, pass the class arguments back to the view model.
            fragment.getViewModelFor()
                .onCustomTabHidden(
                    fragment.getArgsFor().classId,
                    fragment.getArgsFor().siteId,
                    fragment.getArgsFor().locationId,
                    )
        }
    }
}
