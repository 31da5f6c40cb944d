/*
 * Koin bindings for the launcher. SessionManager is a single, so the code that emits logouts and
 * the code that collects them share one flow. InitializeApplicationData is a factory whose version
 * check is a lambda over the owner repository and GetOwnerId, so each call of the check fetches
 * the owner's info afresh. The remaining helpers are factories, with a new instance for each
 * injection.
 */
package com.weldaza.fma.feature.splash.di

import app.data.repository.GymRepository2
import app.data.repository.SessionManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.weldaza.fma.core.domain.interactor.MixpanelEnabledFlag
import com.weldaza.fma.core.domain.interactor.ReportForcedLogoutEvents
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.NotificationSharedPrefs
import com.weldaza.fma.feature.referral.GetAppInstallReferrer
import com.weldaza.fma.feature.splash.SplashViewModel
import com.weldaza.fma.feature.splash.data.TokenSessionManager
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.util.IntPreferenceReader
import com.weldaza.fma.util.PreferenceWriter
import deeplink.SchedulingLinks
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import usecase.GetOwnerId

/**
 * The launcher's graph: the session (its logout events), the session start, the launcher's view
 * model and the helpers it injects.
 * The signed-in session (CredentialsManager, AuthTokenManager) comes from the authentication
 * module.
 */
val splashModule = module {
    single { DispatcherProvider() }
    single { FirebaseRemoteConfig.getInstance() }
    single<SessionManager> { TokenSessionManager(get()) }
    factory {
        val owners = get<GymRepository2>()
        val ownerId = get<GetOwnerId>()
        // All eight collaborators are passed, so none of the constructor's defaults apply. The
        // lambda runs only when a start asks for the version state.
        InitializeApplicationData(get(), get(), get(), get(), get(), get<CheckAndRestoreRegisterDeviceStatus>(), get(), get()) { owners.getOwnerInfo(ownerId()).versionState }
    }
    factory { SchedulingLinks() }
    factory { PreferenceWriter(androidContext()) }
    factory { IntPreferenceReader(androidContext()) }
    factory { GetAppInstallReferrer(get()) }
    factory { NotificationSharedPrefs(androidContext()) }
    factory { MixpanelEnabledFlag(get()) }
    factory { ReportForcedLogoutEvents(get(), get()) }
    // androidContext() gives the context Koin was started with, and appId reads its resources from
    // it.
    viewModel { SplashViewModel(androidContext(), get(), get(), get(), get(), get(), get()) }
}
