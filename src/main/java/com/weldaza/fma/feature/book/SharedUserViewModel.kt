/*
 * Resolves a UserViewModel through Koin's shared view model lookup on the given fragment. It
 * forwards the qualifier, owner and parameter factories unchanged.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder

class SharedUserViewModel(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?,
) {
    /**
     * The owner lambda chooses the store the instance lives in, so callers that pass the same
     * owner get the same view model back.
     */
    operator fun invoke(): ViewModel =
        fragment.getSharedViewModel(
            qualifier,
            UserViewModel::class,
            owner,
            parameters,
        )
}
