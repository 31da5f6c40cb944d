package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import viewmodelowner.KoinViewModelStore

private class KoinViewModelStoreProvider(
    private val thisViewModel: ComponentCallbacks
) : () -> KoinViewModelStore {
    /**
     * The hard cast requires the caller to be a ViewModelStoreOwner or it throws; saved state is
     * optional, so a missing owner passes null.
     */
    override fun invoke(): KoinViewModelStore {
        return KoinViewModelStore.provideKoinViewModelStore(
            thisViewModel as ViewModelStoreOwner,
            thisViewModel as? SavedStateRegistryOwner
        )
    }
}
