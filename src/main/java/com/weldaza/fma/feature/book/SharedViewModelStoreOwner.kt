package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import pb.a_2

class SharedViewModelStoreOwner(private val fragment: Fragment) {
    /**
     * The activity is passed twice, so the shared owner is activity-scoped and outlives the
     * fragment.
     */
    operator fun invoke() =
        a_2.c.b(
            fragment.requireActivity(),
            fragment.requireActivity(),
        )
}
