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
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The profile's domain: who the app acts for (the signed-in user or a related one, and its connect
 * profile), the user's sites, the pending profile edit and its upload, and the liability waiver
 * signature. Signed calls go to the app's API host with the client's token (ClassBookingSession
 * from the book module); the related users come from the more module.
 */
val profileDomainModule = module {
    single<UserSitesApi> {
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
            .create(UserSitesApi::class.java)
    }
    single<UserSiteService> { RemoteUserSiteService(get(), get()) }
    single<ContractRepository> { UserSitesRepositoryImpl(get(), get()) }
    single<ConnectUserProfileStore> { SelectedConnectUserProfileRepository() }
    single<SubscriberClientProfilePendingUpdateRepository> { SubscriberClientProfilePendingUpdateRepositoryImpl(get(), get()) }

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
    factory { StoreLegacyInfo(get(), get(), get(), get()) }
    factory { SetSelectedConnectUserProfile(get(), get()) }
    factory { GetPrimarySubscriberClientProfile(get(), get(), get()) }
    factory { UpdateSubscriberClientProfile(get(), get(), get(), get()) }
    factory { UploadSubscriberClientLiabilityWaiverSignature(get()) }
    factory { GetPendingSubscriberClientProfileUpdate(get()) }
    factory {
        StoreOrUploadPendingLiabilityWaiverSignature(get(), get(), get(), get(), get(), androidContext().filesDir)
    }
}
