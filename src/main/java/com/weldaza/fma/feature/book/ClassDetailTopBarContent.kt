package com.weldaza.fma.feature.book

import app.analytics.AnalyticsConstants
import analytics.trackScreenInteraction
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import navigation.NavigationHelper

/**
 * Top bar content for the class detail screen, run with the fragment as receiver so its helpers
 * and arguments resolve directly.
 */
private class ClassDetailTopBarContent(
    private val fragment: ClassDetailFragment,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(fragment) {
            // The highlighted flag comes from the fragment arguments, so it is fixed for the life
            // of the screen.
            BmaTopBar(
                title = stringResource(R.string.choose_direction),
                onNavigationIconPressed = { NavigationHelper.navigateUp(findNavController(), activity) },
                actions = {
                    ActionButton(
                        icon = Icons.Filled.Share,
                        contentDescription = stringResource(R.string.menu_share),
                        onClick = {
                            trackScreenInteraction(
                                AnalyticsConstants.Screen.ClassDetails,
                                AnalyticsConstants.Element.Share,
                            )
                            handleBookingAction()
                        },
                    )
                },
                highlighted = getArgsFor().highlighted,
            )
        }
    }
}
