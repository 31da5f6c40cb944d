/*
 * Registers with Koin what the location feature builds on: one database whose services and DAO are
 * each taken from it, a Retrofit service for the remote locations, one repository combining both,
 * preference-backed stores for the selected gym and the favourites, the use cases and the three
 * view models. Singletons are shared for the app's lifetime, while use cases are factories built
 * anew on each injection, so they keep no state between callers. Constructor arguments are
 * resolved by type with get(), so each type they need must be bound in a loaded module.
 */
package com.weldaza.fma.feature.location.di

import android.content.Context
import app.data.repository.CalendarSyncRepository
import app.data.repository.GymRepository2
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.LocationRepositoryImpl
import com.weldaza.fma.core.data.cache.FmaDatabase
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.service.RemoteWapService
import com.weldaza.fma.core.domain.interactor.AppVersionCode
import com.weldaza.fma.core.domain.interactor.AppVersionLabel
import com.weldaza.fma.core.functional.InFlightCoalescenceOwner
import com.weldaza.fma.feature.location.data.AppOwnerId
import com.weldaza.fma.feature.location.data.FavoriteLocationIdStorage
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.location.domain.interactor.SaveSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.SelectLocation
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.navigation.domain.interactor.GetMultiLocationSelections
import com.weldaza.fma.feature.navigation.domain.interactor.GetQuickPickerLocations
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocationsV2
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateLocationFavoriteStatus
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateMultiLocationSelections
import com.weldaza.fma.feature.notifications.di.SWITCH_LOCATION
import com.weldaza.fma.feature.profile.domain.interactor.ClearLocationData
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.dsl.onClose
import storage.GymIdStorage
import storage.SharedPreferencesGymIdStorage
import usecase.GetOwnerId

/**
 * Choosing the studio: the owner's locations (WAP service and their cache), the selected gym and
 * its info, the owner's global settings and favourites, the locations chosen for the
 * multi-location schedule, and the view models of the location picker, the quick picker and the
 * multi-location selector.
 * EnvironmentManager, Gson and CredentialsManager come from the authentication module.
 */
val locationModule = module {
    // The database is opened once; onClose closes it when the Koin scope holding this definition
    // is closed, for example on stopKoin.
    single { FmaDatabase.create(androidContext()) } onClose { it?.close() }
    // These three services come from the same database instance, so they share its lifetime.
    single { get<FmaDatabase>().wapLocationService() }
    single { get<FmaDatabase>().wapGlobalSettingsService() }
    single { get<FmaDatabase>().wapLocationInfoDao() }
    // The service gets a fresh OkHttpClient and the base URL the environment gives when the
    // singleton is first created; toHttpUrl throws on a malformed URL, and a later change of
    // environment does not reach this instance.
    single<RemoteWapService> {
        RetrofitBuilder.retrofit(OkHttpClient(), get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
            .create(RemoteWapService::class.java)
    }
    single<GymRepository2> {
        // The five get() calls resolve its dependencies by type in constructor order; the last
        // three collaborators are created here and owned by this repository alone.
        LocationRepositoryImpl(get(), get(), get(), get(), get(), AppVersionLabel(), AppVersionCode(), InFlightCoalescenceOwner())
    }
    single<GetOwnerId> { AppOwnerId(androidContext()) }
    single<GymIdStorage> {
        // The selected gym id lives in its own private preferences file, separate from the
        // favourites file.
        SharedPreferencesGymIdStorage(androidContext().getSharedPreferences(GYM_ID_PREFS, Context.MODE_PRIVATE))
    }
    single {
        FavoriteLocationIdStorage(androidContext().getSharedPreferences(FavoriteLocationIdStorage.PREFS_NAME, Context.MODE_PRIVATE))
    } bind CalendarSyncRepository::class
    factory { GetWapLocations(get(), get()) }
    factory { GetWapLocationsV2(get(), get(), get()) }
    factory { GetSelectedGymId(get()) }
    factory { SaveSelectedGymId(get()) }
    factory { GetSelectedLocation(get(), get(), get()) }
    factory { SelectLocation(get(), get(), get(), get(), get()) }
    factory { GetGymInfo(get()) }
    factory { GetSelectedGymInfo(get(), get()) }
    factory { GetWapGlobalSettings(get(), get()) }
    factory { GetSiteSettings(get(), get(), get()) }
    factory { GetQuickPickerLocations(get(), get(), get(), androidContext()) }
    factory { GetLocationMode(get()) }
    factory { ClearLocationData() }
    factory { UpdateLocationFavoriteStatus(get()) }
    factory { GetMultiLocationSelections(get()) }
    factory { UpdateMultiLocationSelections(get()) }
    viewModel { LocationPickerViewModel(get(), get(), get()) }
    // The second argument is the gym-switch function registered under the SWITCH_LOCATION
    // qualifier of the notifications module; without the qualifier get() would look for an unnamed
    // binding of that function type.
    viewModel { LocationQuickPickerViewModel(get(), get(named(SWITCH_LOCATION))) }
    viewModel { MultiLocationSelectorViewModel(get(), get(), get(), get(), get(), get(), get()) }
}

/**
 * Name of the preferences file holding the selected gym id; renaming it would leave a stored
 * selection behind in the old file.
 */
private const val GYM_ID_PREFS = "selected_gym"
