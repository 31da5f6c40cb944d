package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a [UserViewModel] shared through the view model owner produced by [owner].
 *
 * @param fragment The host fragment
 * @param qualifier The qualifier for the instance of the view model to retrieve
 * @param owner Produces the view model owner whose store holds the view model
 * @param parameters Produces the parameters passed to the [UserViewModel]
 */
internal class SharedUserViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : (() -> UserViewModel) {
    /**
     * The view model is looked up in the store returned by owner, so fragments that pass the same
     * activity-backed owner get the same instance.
     */
    override fun invoke(): UserViewModel =
        fragment.getSharedViewModel<UserViewModel>(qualifier, owner, parameters)
}
