package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import org.koin.androidx.viewmodel.ext.android.FragmentExtKt
import org.koin.core.parameter.ParametersHolder
import zb.a_2

/**
 * Resolves UserViewModel through Koin against the store supplied by owner, so its lifetime follows
 * that owner and not this fragment.
 */
private class UserViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: a_2?,
    private val owner: () -> pb.a_2,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return FragmentExtKt.a(
            fragment,
            qualifier,
            UserViewModel::class,
            owner,
            parameters
        )
    }
}
