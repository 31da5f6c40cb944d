package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Provides the hosting activity as the view-model store and saved-state owner, so view models are
 * shared across its fragments.
 */
private class ActivityStoreProvider1(private val fragment: Fragment) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // invoke only after attachment.
        val requireActivity = fragment.requireActivity()
        val requireActivity2 = fragment.requireActivity()
        return ViewModelOwner.from(requireActivity, requireActivity2)
    }
}
