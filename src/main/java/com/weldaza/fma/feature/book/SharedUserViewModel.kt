package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import org.koin.androidx.viewmodel.ext.android.FragmentExtKt
import zb.a_2

class SharedUserViewModel(
    private val fragment: Fragment,
    private val qualifier: a_2?,
    private val owner: () -> pb.a_2,
    private val parameters: (() -> Any?)?,
) {
    /**
     * Resolves UserViewModel through Koin with the given owner, so the instance is shared with
     * whatever uses that owner.
     */
    operator fun invoke(): ViewModel =
        FragmentExtKt.a(
            fragment,
            qualifier,
            UserViewModel::class,
            owner,
            parameters,
        )
}
