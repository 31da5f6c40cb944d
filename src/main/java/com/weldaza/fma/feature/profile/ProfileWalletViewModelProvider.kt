package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a [ProfileWalletViewModel] for [callbacks] through the view model owner produced by [owner].
 *
 * @param callbacks A component callbacks implementation that also implements a view model store owner
 * @param qualifier Qualifier of the view model instance
 * @param owner Produces the view model owner whose store holds the view model
 * @param parameters Produces the parameters passed to the [ProfileWalletViewModel]
 */
class ProfileWalletViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : (() -> ProfileWalletViewModel) {
    /**
     * Resolution is deferred until invoke, so the owner and parameters are produced at that time
     * and not when this provider is built.
     */
    override fun invoke(): ProfileWalletViewModel =
        callbacks.getViewModel<ProfileWalletViewModel>(qualifier, owner, parameters)
}
