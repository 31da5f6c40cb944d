package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner

private class EditSubscriberClientProfileViewModelProvider(
    private val thisViewModel: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : () -> EditSubscriberClientProfileViewModel {
    /**
     * Resolves the view model through getViewModel with the given qualifier, store supplier and optional
     * parameters. Instances are created lazily each time this is invoked.
     */
    override fun invoke(): EditSubscriberClientProfileViewModel {
        return thisViewModel.getViewModel(
            qualifier,
            EditSubscriberClientProfileViewModel::class,
            owner,
            parameters
        )
    }
}
