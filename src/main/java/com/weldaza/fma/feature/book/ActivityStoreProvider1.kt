package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import pb.a_2

/**
 * Provides the hosting activity as the view-model store and saved-state owner, so view models are
 * shared across its fragments.
 */
private class ActivityStoreProvider1(private val fragment: Fragment) : () -> a_2 {
    override fun invoke(): a_2 {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // invoke only after attachment.
        val requireActivity = fragment.requireActivity()
        val requireActivity2 = fragment.requireActivity()
        return a_2.c.b(requireActivity, requireActivity2)
    }
}
