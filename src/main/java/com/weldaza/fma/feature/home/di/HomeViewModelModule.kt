package com.weldaza.fma.feature.home.di

import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The Home screen's view model, over [homeModule] and the location, profile, book, family-account
 * and metrics interactors of their modules.
 */
val homeViewModelModule = module {
    viewModel {
        HomeViewModel(
            androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
}
