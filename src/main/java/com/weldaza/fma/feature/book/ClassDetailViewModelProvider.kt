package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import zb.a_2

class ClassDetailViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: a_2?,
    private val owner: () -> pb.a_2,
    private val parameters: (() -> Any?)?,
) {
    /**
     * Resolves ClassDetailViewModel through Koin; qualifier and parameters may be null, and owner
     * decides the instance's scope.
     */
    operator fun invoke(): ViewModel =
        org.koin.androidx.viewmodel.ext.android.a_2.a(
            callbacks,
            qualifier,
            ClassDetailViewModel::class,
            owner,
            parameters,
        )
}
