/*
 * Provides the interactors behind those checks, each built by Koin with its dependencies resolved
 * by type.
 */
package com.weldaza.fma.feature.buy.di

import app.data.repository.PermissionRepository
import com.weldaza.fma.core.data.LocationPermissionRepository
import com.weldaza.fma.feature.book.domain.interactor.GetClientHasCardOnFile
import com.weldaza.fma.feature.book.domain.interactor.LocationEnabledCheck
import com.weldaza.fma.feature.navigation.domain.interactor.GetSelectedSubscriberClientState
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetAllowCreateSubscriberClientProfileSetting
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberCreditCard
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * What a purchase checks first: whether the selected client has the details the site requires
 * (a complete profile, a card on file where billing info is required).
 */
val requiredInfoModule = module {
    // Bound once with the application context, so one repository serves every interactor and holds
    // no activity.
    single<PermissionRepository> { LocationPermissionRepository(androidContext()) }
    factory { LocationEnabledCheck(get()) }
    factory { GetSubscriberCreditCard(get(), get()) }
    // Factories give a new instance per injection; only the permission repository is shared.
    factory { GetClientHasCardOnFile(get(), get(), get()) }
    factory { GetAllowCreateSubscriberClientProfileSetting(get()) }
    // Seven dependencies are resolved by type in constructor order, and a missing definition fails
    // when this interactor is first requested.
    factory { GetSubscriberClientHasRequiredInfo(get(), get(), get(), get(), get(), get(), get()) }
    factory { GetSelectedSubscriberClientState(get(), get(), get(), get()) }
}
