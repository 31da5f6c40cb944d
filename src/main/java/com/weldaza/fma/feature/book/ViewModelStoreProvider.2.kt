package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import pb.a_2

class ViewModelStoreProvider(private val callbacks: ComponentCallbacks) {
    operator fun invoke() =
        a_2.c.b(callbacks as ViewModelStoreOwner, callbacks as? SavedStateRegistryOwner)
}
