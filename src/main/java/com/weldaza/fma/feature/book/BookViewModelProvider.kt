package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParametersHolder
import zb.a_2

/**
 * Resolves BookViewModel through Koin for the component, scoped to the store that owner returns.
 */
private class BookViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: a_2?,
    private val owner: () -> pb.a_2,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return org.koin.androidx.viewmodel.ext.android.a_2.a(
            callbacks,
            qualifier,
            BookViewModel::class,
            owner,
            parameters
        )
    }
}
