/*
 * Registers the profile's shared objects with Koin. Singles hold what every screen has to share:
 * the user sites API, the selected connect user profile, the pending update store and the site
 * configuration cache. Factories build each use case anew for every injection, on top of those
 * singles. The site configuration implementation is registered once and exposed under two
 * interfaces. The editor validator is assembled field by field from checks against the site's
 * required fields.
 */
package com.weldaza.fma.feature.profile.di

import app.data.repository.ConnectUserProfileStore
import app.data.repository.ContractRepository
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.SelectedConnectUserProfileRepository
import com.weldaza.fma.core.data.UserSitesRepositoryImpl
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.RemoteUserSiteService
import com.weldaza.fma.core.data.remote.UserSiteService
import com.weldaza.fma.core.data.remote.UserSitesApi
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetRelatedUserIdentityInfo
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.familyaccounts.domain.interactor.ObserveRelatedUserIdentityInfo
import com.weldaza.fma.feature.familyaccounts.domain.interactor.SetRelatedUserIdentityInfo
import com.weldaza.fma.feature.familyaccounts.domain.interactor.SetSelectedConnectUserProfile
import com.weldaza.fma.feature.login.domain.interactor.StoreLegacyInfo
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfilePendingUpdateRepository
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfilePendingUpdateRepositoryImpl
import com.weldaza.fma.feature.profile.domain.PendingProfileUpdateActor
import android.util.Patterns
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.presentation.CountryValidator
import com.weldaza.fma.feature.profile.presentation.DateValidator
import com.weldaza.fma.feature.profile.presentation.GenderValidator
import com.weldaza.fma.feature.profile.presentation.LiabilityWaiverValidator
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProvinceValidator
import com.weldaza.fma.feature.profile.presentation.ReferralTypeValidator
import com.weldaza.fma.feature.profile.presentation.RegexValidator
import com.weldaza.fma.feature.profile.presentation.StringPresenceValidator
import java.time.LocalDate
import com.weldaza.fma.feature.profile.domain.interactor.SubmitPendingProfileChangeIntention
import com.weldaza.fma.feature.profile.domain.interactor.GetPendingSubscriberClientProfileUpdate
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimarySubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedConnectUserProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedRelatedProfileType
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserIdentityInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserIdentityLabel
import com.weldaza.fma.feature.profile.domain.interactor.GetUniqueAppSiteIds
import com.weldaza.fma.feature.profile.domain.interactor.GetUserSiteIds
import com.weldaza.fma.feature.profile.domain.interactor.GetUserSitesInteractor
import com.weldaza.fma.feature.profile.domain.interactor.StoreOrUploadPendingLiabilityWaiverSignature
import com.weldaza.fma.feature.profile.domain.interactor.UpdateSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.UploadSubscriberClientLiabilityWaiverSignature
import api.WorldRegionRepository
import app.data.repository.LocationRepository
import app.data.repository.ProductRepository
import com.weldaza.fma.core.data.GenderOptionsRepositoryImpl
import com.weldaza.fma.core.data.remote.GenderOptionService
import com.weldaza.fma.core.data.remote.RemoteGenderOptionService
import com.weldaza.fma.feature.profile.domain.interactor.GetFallbackGenderOption
import com.weldaza.fma.feature.profile.domain.interactor.GetGenderOptions
import com.weldaza.fma.feature.profile.domain.interactor.GetReferralTypes
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfileEditorState
import parsers.VolleyErrorParser
import app.data.repository.SiteRepository
import com.weldaza.fma.core.data.WorldRegionsRepositoryImpl
import com.weldaza.fma.core.data.SiteSettingsRepositoryImpl
import app.data.repository.SiteSettingsRepository
import com.weldaza.fma.feature.profile.domain.interactor.GetUserRegion
import com.weldaza.fma.core.data.SubscriberProfileConfigurationRepositoryImpl
import com.weldaza.fma.core.data.cache.SubscriberProfileCache
import com.weldaza.fma.core.data.remote.SiteDataSource
import com.weldaza.fma.core.data.remote.SiteRemoteDataSource
import com.weldaza.fma.feature.profile.LiabilityWaiverSignatureViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetLiabilityWaiver
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.koin.androidx.viewmodel.dsl.viewModel
import repository.SubscriberProfileConfigurationRepository
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The profile's domain: who the app acts for (the signed-in user or a related one, and its connect
 * profile), the user's sites, the pending profile edit and its upload, the liability waiver and its
 * signature screen, what the studio asks of a client profile (required fields, referral types,
 * gender options), the world's countries and the user's region, and the editor's starting state.
 * Signed calls go to the app's API host with the client's token (ClassBookingSession from the book
 * module; the Volley queue and token storage from the authentication module); the related users
 * come from the more module.
 */
val profileDomainModule = module {
    // Its own OkHttp client runs every request through the ClassBookingSession interceptor. The
    // base URL is read once, when the single is first created, so a later environment change does
    // not reach it.
    single<UserSitesApi> {
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
            .create(UserSitesApi::class.java)
    }
    // The remote service and the repository are singles, so every consumer goes through the same
    // instances.
    single<UserSiteService> { RemoteUserSiteService(get(), get()) }
    single<ContractRepository> { UserSitesRepositoryImpl(get(), get()) }
    // One app-wide holder for the selected connect profile; every use case that reads or sets it
    // gets this same instance.
    single<ConnectUserProfileStore> { SelectedConnectUserProfileRepository() }
    // A single, so a pending edit stored by one screen is seen by every other.
    single<SubscriberClientProfilePendingUpdateRepository> { SubscriberClientProfilePendingUpdateRepositoryImpl(get(), get()) }

    // From here on each factory hands out a new use case per injection; shared state lives in the
    // singles above.
    factory { GetUserSitesInteractor(get()) }
    factory { GetUniqueAppSiteIds(get()) }
    factory { GetUserSiteIds(get(), get()) }
    factory { ObserveRelatedUserIdentityInfo(get()) }
    factory { GetRelatedUserIdentityInfo(get()) }
    factory { HasRelatedUsers(get()) }
    factory { SetRelatedUserIdentityInfo(get()) }
    factory { GetSelectedUserIdentityInfo(get(), get()) }
    factory { GetSelectedUserIdentityLabel(get()) }
    factory { GetSelectedRelatedProfileType(get()) }
    factory { GetSelectedConnectUserProfile(get(), get(), get()) }
    // A login-feature use case, registered here alongside the profile ones.
    factory { StoreLegacyInfo(get(), get(), get(), get()) }
    factory { SetSelectedConnectUserProfile(get(), get()) }
    factory { GetPrimarySubscriberClientProfile(get(), get(), get()) }
    factory { UpdateSubscriberClientProfile(get(), get(), get(), get()) }
    factory { UploadSubscriberClientLiabilityWaiverSignature(get()) }
    factory { GetPendingSubscriberClientProfileUpdate(get()) }
    factory {
        // The app's private files directory, from the Android context, is handed over for any
        // signature the use case has to keep on disk.
        StoreOrUploadPendingLiabilityWaiverSignature(get(), get(), get(), get(), get(), androidContext().filesDir)
    }

    // What a site asks of a client profile (waiver, required fields, referral types), cached per site.
    single { WorldRegionRepository(get(), get(), get(), get()) }
    single<SiteDataSource> { SiteRemoteDataSource(get()) }
    // A single cache, so whatever it keeps lasts for the life of the process.
    single { SubscriberProfileCache() }
    // Registered once under its concrete type, so the interface bindings below return this same
    // instance. Binding each interface to a new implementation would give each its own instance
    // and state.
    single { SubscriberProfileConfigurationRepositoryImpl(get(), get()) }
    // SubscriberProfileConfigurationRepository requests resolve to the concrete single above.
    single<SubscriberProfileConfigurationRepository> { get<SubscriberProfileConfigurationRepositoryImpl>() }
    // SiteRepository requests get that same object too, so whatever one interface stores, the
    // other sees.
    single<SiteRepository> { get<SubscriberProfileConfigurationRepositoryImpl>() }
    // The site's named settings (locale, country, booking rules), which the session start keeps as the location settings.
    single<SiteSettingsRepository> { SiteSettingsRepositoryImpl(get()) }
    factory { GetLiabilityWaiver(get(), get()) }
    factory { GetRequiredSubscriberProfileFields(get(), get()) }
    // The signature screen's view model is kept per screen by Koin, not shared.
    viewModel { LiabilityWaiverSignatureViewModel(get(), get(), get()) }

    // The world's countries and provinces, and the region (country, province) of a client's profile.
    single<LocationRepository> { WorldRegionsRepositoryImpl(get()) }
    factory { GetUserRegion(get(), get(), get()) }

    // The site's gender options and referral types, and the selected client's profile as the editor shows it.
    single<GenderOptionService> { RemoteGenderOptionService(get()) }
    // Requests for ProductRepository resolve to the gender options repository.
    single<ProductRepository> { GenderOptionsRepositoryImpl(get()) }
    // A factory, so each user gets its own parser.
    factory { VolleyErrorParser(get()) }
    factory { GetFallbackGenderOption(get()) }
    factory { GetGenderOptions(get(), get(), get(), get(), get()) }
    factory { GetReferralTypes(get(), get(), get()) }
    factory { GetSelectedSubscriberClientProfileEditorState(get(), get(), get(), get()) }

    // The editor's rules: each field checked against what the site requires; the email always.
    factory {
        // Defined inside the factory, so each call resolves its dependency from this scope. The
        // lambda picks which flag of the site's required fields makes the field mandatory:
        // presence { it.city } requires a city only when the city flag is set.
        fun presence(isRequired: (SubscriberProfileRequiredFieldsEntity) -> Boolean) = StringPresenceValidator(get(), isRequired)
        // The emergency contact's name and number both follow the single emergencyContact flag.
        // The birth date's lower bound is fixed in code, and its upper bound is today as read when
        // this validator is built, since LocalDate.now() runs once per factory call.
        ProfileEditorValidator(
            firstNameValidator = presence { it.firstName },
            lastNameValidator = presence { it.lastName },
            emailValidator = RegexValidator(get(), Regex(Patterns.EMAIL_ADDRESS.pattern())) { true },
            addressLine1Validator = presence { it.address },
            cityValidator = presence { it.city },
            postalCodeValidator = presence { it.postalCode },
            mobilePhoneValidator = presence { it.mobilePhone },
            localPhoneValidator = presence { it.homePhone },
            workPhoneValidator = presence { it.workPhone },
            emergencyContactNameValidator = presence { it.emergencyContact },
            emergencyContactNumberValidator = presence { it.emergencyContact },
            dateOfBirthValidator = DateValidator(get(), LocalDate.of(1900, 1, 1), LocalDate.now()) { it.birthDate },
            countryValidator = CountryValidator(get()),
            provinceValidator = ProvinceValidator(get(), get()),
            genderValidator = GenderValidator(get(), get()),
            referralTypeValidator = ReferralTypeValidator(get(), get()),
            liabilityWaiverValidator = LiabilityWaiverValidator(get()),
        )
    }

    // The edit screen's pending edits, applied and sent one at a time.
    factory { PendingProfileUpdateActor.Factory(get(), get(), get(), get(), get(), get(), get()) }
    // Built anew for each injection.
    factory { SubmitPendingProfileChangeIntention(get()) }
}
