/*
 * Builds a Koin view model owner from the fragment's host activity, so view models outlive the
 * fragment. It throws if the fragment is not attached.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class SharedViewModelStoreOwner(private val fragment: Fragment) {
    operator fun invoke() =
        ViewModelOwner.from(
            fragment.requireActivity(),
            fragment.requireActivity(),
        )
}
