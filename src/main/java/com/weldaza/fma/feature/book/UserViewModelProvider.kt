/*
 * Resolves the shared UserViewModel through Koin, scoped to the owner the supplied lambda returns,
 * so fragments given the same owner see one instance.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner

private class UserViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Qualifier, owner lambda and parameters are forwarded untouched; only the class is fixed.
        return fragment.getSharedViewModel(
            qualifier,
            UserViewModel::class,
            owner,
            parameters
        )
    }
}
