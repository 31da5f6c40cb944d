/*
 * The factories create a new use case for each injection; Koin keeps the view model per screen
 * owner.
 */
package com.weldaza.fma.feature.profile.di

import com.weldaza.fma.feature.login.domain.interactor.GetCountries
import com.weldaza.fma.feature.login.domain.interactor.GetProvinces
import com.weldaza.fma.feature.profile.EditSubscriberClientProfileViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetEditSubscriberClientProfileView
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The edit profile screen: its view use case and view model. */
val editProfileModule = module {
    factory { GetCountries(get()) }
    factory { GetProvinces(get()) }
    factory {
        GetEditSubscriberClientProfileView(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    // Its three dependencies, like the use case's twelve, resolve by type when the view model is
    // built.
    viewModel { EditSubscriberClientProfileViewModel(get(), get(), get()) }
}
