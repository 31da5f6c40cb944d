package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Provides a [ViewModelOwner] for [callbacks], using it as saved state registry owner when it
 * implements [SavedStateRegistryOwner].
 *
 * @param callbacks A component callbacks implementation that also implements [ViewModelStoreOwner]
 *
 */
class ComponentViewModelStoreProvider(
    private val callbacks: ComponentCallbacks,
) : (() -> ViewModelOwner) {
    /**
     * The cast to ViewModelStoreOwner throws when callbacks does not implement it; a missing
     * SavedStateRegistryOwner only passes null.
     */
    override fun invoke(): ViewModelOwner =
        ViewModelOwner.from(
            (callbacks as ViewModelStoreOwner),
            (callbacks as? SavedStateRegistryOwner)
        )
}
