package com.weldaza.fma.feature.notifications.di

import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.navigation.domain.interactor.RegisterForNotificationsDecorator
import com.weldaza.fma.feature.navigation.domain.interactor.SwitchLocation
import com.weldaza.fma.feature.navigation.domain.interactor.SwitchingLocationRequest
import com.weldaza.fma.feature.notifications.data.MobileUsersApi
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.data.PushNotificationRepositoryImpl
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import com.weldaza.fma.feature.notifications.domain.interactors.GetDeviceToken
import com.weldaza.fma.feature.notifications.domain.interactors.UnregisterUser
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.ClearMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMpnsSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetNotificationSettings
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetWapSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.SaveMobileUserId
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import storage.SharedPreferencesUserSettingsStorage

/**
 * Push notifications: the device's push user per gym (registered with the notification server,
 * kept in the gym's MPNS preferences file), the notification settings a gym offers, and the
 * location switch that registers the device at the new location.
 * The calls are signed with the client's access token (ClassBookingSession from the book module).
 */
val notificationsModule = module {
    single<MobileUsersApi> {
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
            .create(MobileUsersApi::class.java)
    }
    single<PushNotificationRepository> { PushNotificationRepositoryImpl(get()) }
    factory { GetDeviceToken(androidContext()) }
    factory { GetMobileUserId(androidContext()) }
    factory { SaveMobileUserId(androidContext()) }
    factory { ClearMobileUserId(androidContext()) }
    factory { GetMpnsSharedPrefName(get(), get(), get()) }
    factory { GetWapSharedPrefName(get(), get()) }
    factory { UnregisterUser(get(), get(), get(), get(), get()) }
    factory {
        GetNotificationSettings(
            get(), get<SharedPreferencesUserSettingsStorage>(), get(), get(), get(), get(), get(), androidContext()
        )
    }
    factory { CheckAndRestoreRegisterDeviceStatus(get(), get(), get(), get(), get(), get(), get(), get(), get(), androidContext()) }
    /** The quick picker's switch to another gym; the device is registered for notifications there. */
    factory<(Long) -> SwitchingLocationRequest>(named(SWITCH_LOCATION)) {
        { gymId -> RegisterForNotificationsDecorator(SwitchLocation(gymId, get(), get()), get()) }
    }
}

/** Names the location switch the quick picker applies its choice with. */
const val SWITCH_LOCATION = "switchLocation"
