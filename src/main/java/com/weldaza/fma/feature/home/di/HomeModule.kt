/*
 * Registers the Home tab's Koin bindings: caches and repositories as singletons, and interactors
 * as factories built anew on each injection. The OkHttpClient named HOME_API adds the
 * ClassBookingSession interceptor. GetPromos, GetReservations and, in homeViewModelModule,
 * BookingNotifier receive that client by name.
 */
package com.weldaza.fma.feature.home.di

import com.mindbodyonline.pickaspot.domain.usecase.GetReservations
import com.weldaza.fma.core.data.cache.HomeModuleCache
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.home.domain.interactor.GetHomeModules
import com.weldaza.fma.feature.home.domain.interactor.GetPromoGroups
import com.weldaza.fma.feature.home.domain.interactor.GetPromos
import com.weldaza.fma.feature.milestones.data.MilestoneRepository
import com.weldaza.fma.feature.milestones.data.SharedPreferencesMilestoneStorage
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The Home tab: its modules (visits from the app's API host, cached), the "What's hot" promos and
 * pick-a-spot reservations (signed with the client's access token) and the milestones. The
 * screen's view model is in [homeViewModelModule].
 */
val homeModule = module {
    single { HomeModuleCache() }
    // A request for OkHttpClient without named(HOME_API) does not match this binding.
    single<OkHttpClient>(named(HOME_API)) { OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build() }
    // The seven get() calls resolve GetHomeModules's constructor parameters by type, so each of
    // those types needs a binding in some loaded module.
    factory { GetHomeModules(get(), get(), get(), get(), get(), get(), get()) }
    factory { GetPromoGroups(get()) }
    factory { GetPromos(get(named(HOME_API)), get(), get()) }
    factory { GetReservations(get(named(HOME_API)), get()) }
    factory { GetMilestoneVisits() }
    single { MilestoneRepository() }
    single { SharedPreferencesMilestoneStorage(androidContext()) }
}

internal const val HOME_API = "home"
