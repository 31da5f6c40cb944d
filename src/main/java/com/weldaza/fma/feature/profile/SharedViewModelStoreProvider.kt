package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Provides a [ViewModelOwner] backed by the host activity of [fragment], which also serves as the
 * saved state registry owner.
 *
 * @param fragment The host fragment
 *
 */
class SharedViewModelStoreProvider(private val fragment: Fragment) :
    (() -> ViewModelOwner) {
    /**
     * Both the store and the saved state owner are the host activity, so fragments of that
     * activity share the view models; throws if the fragment is not attached.
     */
    override fun invoke(): ViewModelOwner =
        ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
}
