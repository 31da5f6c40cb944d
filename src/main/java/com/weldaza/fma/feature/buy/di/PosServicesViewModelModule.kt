/*
 * Registers one view model whose single dependency Koin resolves by type from another module.
 */
package com.weldaza.fma.feature.buy.di

import com.weldaza.fma.feature.buy.PosServicesViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The check a tapped pricing option passes before its checkout (the client's required details). */
val posServicesViewModelModule = module {
    viewModel { PosServicesViewModel(get()) }
}
