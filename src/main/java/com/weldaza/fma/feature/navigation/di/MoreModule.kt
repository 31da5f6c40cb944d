/*
 * Declares the Koin definitions the More tab needs: two Retrofit setups whose OkHttp clients carry
 * the ClassBookingSession interceptor, the repositories and DAOs built on them, and the use cases
 * down to LogoutUser and MoreViewModel. Singles are created once for the container and factories
 * anew at each injection, and each get() resolves the type of the constructor parameter from the
 * graph.
 */
package com.weldaza.fma.feature.navigation.di

import app.data.repository.ClientCheckInRepository
import app.data.repository.ConnectProfileRepository
import app.data.repository.PaymentRepository
import app.data.repository.UserIdentityRepository
import app.retrofit.services.RetrofitBuilder
import com.mindbodyonline.android.api.identity.UserGatewayApi
import com.weldaza.fma.core.data.ClientCheckInRepositoryImpl
import com.weldaza.fma.core.data.ConnectProfileRepositoryImpl
import com.weldaza.fma.core.data.PaymentRepositoryImpl
import com.weldaza.fma.core.data.RelatedUserIdentityInfoRepositoryImpl
import com.weldaza.fma.core.data.cache.CachedRelatedUserIdentityInfoService
import com.weldaza.fma.core.data.cache.FmaDatabase
import com.weldaza.fma.core.data.cache.UserSiteDao
import com.weldaza.fma.core.data.remote.ClientCreditCardApi
import com.weldaza.fma.core.data.remote.ConnectProfileApi
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetPrimaryUserBusinessLink
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedUserBusinessLink
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetUserBusinessLink
import com.weldaza.fma.feature.navigation.MoreViewModel
import com.weldaza.fma.feature.navigation.domain.interactor.GetMasterLocationId
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreTabItems
import com.weldaza.fma.feature.profile.domain.interactor.GetConnectUserProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimarySubscriberClientCheckInId
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberClientCheckInId
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.LogoutUser
import com.weldaza.fma.feature.profile.domain.interactor.PurgePaymentMethods
import com.weldaza.fma.feature.video.data.VirtualWellnessRepositoryImpl
import geofence.GeoFenceEngager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import virtualwellness.VirtualWellnessRepository

/**
 * The More tab: its rows (the signed-in client's profile and check-in id at the selected studio,
 * the studio's settings and locations) and sign-out, which ends the session and drops what was
 * kept for the user (connect profile, related users, card on file, passes, purchases, videos).
 * Calls are signed with the client's access token (ClassBookingSession from the book module);
 * the account of related users comes from the identity host.
 */
val moreModule = module {
    // Qualified by MORE_API, so only definitions that ask for this name receive this Retrofit
    // rather than an unqualified one.
    single<Retrofit>(named(MORE_API)) {
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        // Base URL from EnvironmentManager.apiBaseUrl(); the last argument is resolved by type.
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
    }
    // Both APIs are created from the same qualified Retrofit and so share its client and base URL.
    single<ConnectProfileApi> { get<Retrofit>(named(MORE_API)).create(ConnectProfileApi::class.java) }
    single<ClientCreditCardApi> { get<Retrofit>(named(MORE_API)).create(ClientCreditCardApi::class.java) }
    single<UserGatewayApi> {
        // A separate client and Retrofit aimed at identityBaseUrl(), with the same interceptor.
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().identityBaseUrl().toHttpUrl(), get())
            .create(UserGatewayApi::class.java)
    }
    single<ConnectProfileRepository> { ConnectProfileRepositoryImpl(get(), get()) }
    single<ClientCheckInRepository> { ClientCheckInRepositoryImpl(get()) }
    single<PaymentRepository> { PaymentRepositoryImpl(get()) }
    // One instance for the container, so every definition resolving it shares the same cache.
    single { CachedRelatedUserIdentityInfoService() }
    single<UserIdentityRepository> { RelatedUserIdentityInfoRepositoryImpl(get(), get()) }
    single { UserSiteDao() }
    // Both DAOs come from the FmaDatabase resolved from the graph.
    single { get<FmaDatabase>().passesDao() }
    single { get<FmaDatabase>().purchaseHistoryDao() }
    // Binds the interface to whatever VirtualWellnessRepositoryImpl definition the graph holds;
    // this line creates none itself.
    single<VirtualWellnessRepository> { get<VirtualWellnessRepositoryImpl>() }
    // androidContext() requires Koin to have been started with an Android context.
    single { GeoFenceEngager(androidContext()) }

    // Factories: every injection builds a new use case.
    factory { GetSelectedUserBusinessLink(get(), get(), get()) }
    factory { GetPrimaryUserBusinessLink(get()) }
    factory { GetSelectedIdentityUserId(get(), get()) }
    factory { GetUserBusinessLink(get()) }
    factory { GetConnectUserProfile(get()) }
    factory { GetSubscriberClientCheckInId(get(), get()) }
    factory { GetSubscriberClientProfile(get(), get(), get(), get()) }
    factory { GetSelectedSubscriberClientProfile(get(), get(), get()) }
    factory { GetPrimarySubscriberClientCheckInId(get(), get()) }
    factory { GetMasterLocationId(get()) }
    factory { GetMoreTabItems(get(), get(), get(), get(), get(), get(), get()) }
    factory { PurgePaymentMethods(get(), get(), get()) }
    // Fourteen dependencies, each resolved by the type of its constructor parameter, so their
    // order follows LogoutUser's constructor.
    factory {
        LogoutUser(
            get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(),
        )
    }
    // Scoped to the owner's ViewModelStore, receiving its three use cases by type.
    viewModel { MoreViewModel(get(), get(), get()) }
}

/**
 * The qualifier's name; being private, other files would need the literal to reach this Retrofit.
 */
private const val MORE_API = "more_api"
