package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import pb.a_2

/**
 * Uses the component itself as the store; the hard cast throws if it is not a ViewModelStoreOwner,
 * while saved state is optional.
 */
private class ViewModelStoreProvider(private val callbacks: ComponentCallbacks) : () -> a_2 {
    override fun invoke(): a_2 {
        return a_2.c.b(
            callbacks as ViewModelStoreOwner,
            callbacks as? SavedStateRegistryOwner
        )
    }
}
