package com.weldaza.fma.feature.home.di

import app.data.repository.GymRepository
import app.data.repository.VisitRepository
import com.weldaza.fma.core.data.VisitRepositoryImpl
import com.weldaza.fma.feature.book.domain.interactor.ShortLinkInteractor
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.home.domain.HomeModuleRepository
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import com.weldaza.fma.feature.profile.domain.interactor.CancelAppointmentFlow
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import deeplink.DeepLinkRepository
import notifications.BookingNotifier
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The Home screen's view model, over [homeModule] and the location, profile, book, family-account
 * and metrics interactors of their modules; the next-visit card's check-in, cancel, livestream and
 * share interactors are bound here, with the client's visits and the home modules' repository
 * (GetSelectedUserBusinessLink is moreModule's).
 */
val homeViewModelModule = module {
    single<VisitRepository> { VisitRepositoryImpl(get(named(HOME_API)), get(), get()) }
    single<GymRepository> { HomeModuleRepository(get()) }
    factory { GetSelectedSubscriberClientId(get()) }
    factory { SignInClient(get(), get(), get(), get(), androidContext()) }
    factory { CancelClass(get(), get()) }
    factory { CancelAppointmentFlow(get(), get()) }
    factory { BuildUriWithNonce() }
    single { DeepLinkRepository() }
    single { BookingNotifier(get(named(HOME_API)), get(), get()) }
    factory { ShortLinkInteractor(get()) }
    viewModel {
        HomeViewModel(
            androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
}
