/*
 * Koin module that wires the business-link lookup: a Retrofit gateway client, one in-memory cache,
 * and the implementation that FamilyAccountRepository resolves to.
 */
package com.weldaza.fma.feature.familyaccounts.di

import app.data.repository.FamilyAccountRepository
import app.retrofit.services.RetrofitBuilder
import com.mindbodyonline.android.api.identity.LegacyGatewayApi
import com.weldaza.fma.core.data.UserBusinessLinkRepositoryImpl
import com.weldaza.fma.core.data.cache.CachedUserBusinessLinkService
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.book.data.ClassBookingSession
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.dsl.module

/**
 * The signed-in user's link to a site (the client the site knows them by): asked of the identity
 * gateway with the client's access token (ClassBookingSession from the book module) and kept in
 * memory once found.
 */
val businessLinkModule = module {
    single<LegacyGatewayApi> {
        // The session is added as an OkHttp interceptor, so every gateway request passes through
        // it. The base URL is read from the environment manager once, when the single is first
        // created.
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().identityBaseUrl().toHttpUrl(), get())
            .create(LegacyGatewayApi::class.java)
    }
    // single keeps one cache for the app's lifetime, so a link found once is shared by every
    // consumer.
    single { CachedUserBusinessLinkService() }
    single<FamilyAccountRepository> { UserBusinessLinkRepositoryImpl(get(), get()) }
}
