/*
 * Resolves a ClassDetailViewModel through Koin from the given component callbacks. It passes along
 * the qualifier, owner and parameter factories it was built with.
 */
package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder

class ClassDetailViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?,
) {
    /**
     * The result is typed as the base ViewModel, so callers must cast it to use
     * ClassDetailViewModel members. The owner and parameters stay lambdas for Koin to call.
     */
    operator fun invoke(): ViewModel =
        callbacks.getViewModel(
            qualifier,
            ClassDetailViewModel::class,
            owner,
            parameters,
        )
}
