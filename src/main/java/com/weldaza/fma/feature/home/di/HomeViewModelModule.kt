package com.weldaza.fma.feature.home.di

import app.data.repository.GymRepository
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.home.domain.HomeModuleRepository
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import com.weldaza.fma.feature.profile.domain.interactor.CancelAppointmentFlow
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import deeplink.DeepLinkRepository
import notifications.BookingNotifier
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The Home screen's view model, over [homeModule] and the location, profile, book, family-account
 * and metrics interactors of their modules; the next-visit card's check-in, cancel and livestream
 * interactors are bound here, with the home modules' repository (GetSelectedUserBusinessLink is
 * moreModule's; the client's visits, the sign-in to a class and the share link are bound by the
 * book module's BookModuleDefinition).
 */
val homeViewModelModule = module {
    single<GymRepository> { HomeModuleRepository(get(), get(), get()) }
    factory { GetSelectedSubscriberClientId(get()) }
    factory { CancelClass(get(), get(), get()) }
    factory { CancelAppointmentFlow(get(), get()) }
    factory { BuildUriWithNonce() }
    single { DeepLinkRepository() }
    single { BookingNotifier(get(named(HOME_API)), get(), get()) }
    viewModel {
        HomeViewModel(
            androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
}
