package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ext.android.a_2
import org.koin.core.parameter.ParametersHolder
import qualifier.Qualifier
import viewmodelowner.KoinViewModelStore

private class EditSubscriberClientProfileViewModelProvider(
    private val thisViewModel: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> KoinViewModelStore,
    private val parameters: (() -> ParametersHolder)?
) : () -> EditSubscriberClientProfileViewModel {
    /**
     * Resolves the view model through a_2.a with the given qualifier, store supplier and optional
     * parameters. Instances are created lazily each time this is invoked.
     */
    override fun invoke(): EditSubscriberClientProfileViewModel {
        return a_2.a(
            thisViewModel,
            qualifier,
            EditSubscriberClientProfileViewModel::class,
            owner,
            parameters
        )
    }
}
