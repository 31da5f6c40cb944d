/*
 * Registers the profile tab's stack. Singles hold the DAO, the location service and the subscriber
 * profile repository, so every screen works through the same instances. Factories provide the
 * login status, visit count and accomplishment use cases that feed
 * SubscriberClientProfileViewModel.
 */
package com.weldaza.fma.feature.profile.di

import app.data.repository.SubscriberProfileRepository
import com.weldaza.fma.core.data.SubscriberClientProfileRepositoryImpl
import com.weldaza.fma.core.data.cache.SubscriberClientProfileDao
import com.weldaza.fma.feature.profile.SubscriberClientProfileViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetAccomplishments
import com.weldaza.fma.feature.profile.domain.interactor.GetSignedInLanriRiaCount
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitCountRequestBuilder
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsCountState
import location.MbLocationService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The profile tab: the client's subscriber profile at the studio (read and written over
 * User/{id}/Subscriber, kept in memory, waivers uploaded over Volley) and the tab's view model.
 * UserService comes from the book module, the token and Volley queue from the authentication
 * module, the identity payload from the navigation module, the studio from the location module.
 */
val profileModule = module {
    // One DAO instance per process, so anything it keeps is shared.
    single { SubscriberClientProfileDao() }
    single { MbLocationService(get(), get(), get()) }
    // Bound to the interface that the view models ask for.
    single<SubscriberProfileRepository> { SubscriberClientProfileRepositoryImpl(get(), get(), get()) }
    factory { GetUserLoginStatus(get()) }
    factory { GetVisitCountRequestBuilder(get(), get()) }
    // Built anew for each injection, like the other use cases here.
    factory { GetSignedInLanriRiaCount(get(), get()) }
    factory { GetAccomplishments(get()) }
    // New for each injection; the tab's view model receives its own.
    factory { GetVisitsCountState(get(), get(), get()) }
    // Seven dependencies, in the constructor's order, each resolved by type.
    viewModel { SubscriberClientProfileViewModel(get(), get(), get(), get(), get(), get(), get()) }
}
