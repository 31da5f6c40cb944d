/*
 * Resolves the shared LocationQuickPickerViewModel through Koin, scoped to the owner the supplied
 * lambda returns, so fragments given the same owner share one instance.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner

private class LocationQuickPickerViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Qualifier, owner lambda and parameters pass through unchanged; only the view model class
        // is fixed.
        return fragment.getSharedViewModel(
            qualifier,
            LocationQuickPickerViewModel::class,
            owner,
            parameters
        )
    }
}
