package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import pb.a_2

/**
 * Provides the hosting activity as the view-model store and saved-state owner; requireActivity
 * throws if the fragment is detached.
 */
private class ActivityStoreProvider9(private val fragment: Fragment) : () -> a_2 {
    override fun invoke(): a_2 {
        val requireActivity = fragment.requireActivity()
        val requireActivity2 = fragment.requireActivity()
        return a_2.c.b(requireActivity, requireActivity2)
    }
}
