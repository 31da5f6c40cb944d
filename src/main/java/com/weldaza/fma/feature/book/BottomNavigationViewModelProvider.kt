package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.navigation.BottomNavigationViewModel
import org.koin.androidx.viewmodel.ext.android.FragmentExtKt
import org.koin.core.parameter.ParametersHolder
import zb.a_2

/**
 * Resolves BottomNavigationViewModel through Koin against the store supplied by owner, so the
 * instance lives as long as that owner.
 */
private class BottomNavigationViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: a_2?,
    private val owner: () -> pb.a_2,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return FragmentExtKt.a(
            fragment,
            qualifier,
            BottomNavigationViewModel::class,
            owner,
            parameters
        )
    }
}
