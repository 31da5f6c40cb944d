/*
 * Hands Koin the fragment's host activity as its view-model store and saved-state owner.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

private class ActivityStoreProvider5(private val fragment: Fragment) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // Throws if the fragment is not yet attached to an activity.
        val activity = fragment.requireActivity()
        return ViewModelOwner.from(activity, activity)
    }
}
