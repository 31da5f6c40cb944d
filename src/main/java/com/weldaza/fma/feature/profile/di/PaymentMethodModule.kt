/*
 * Wires the payment method stack from the Retrofit API up to the repository and the list use case.
 * Every part except the use case is a single, so all screens share one API client and one
 * in-memory store.
 */
package com.weldaza.fma.feature.profile.di

import app.data.repository.PaymentMethodRepository
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.PaymentMethodRepositoryImpl
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.PaymentMethodsApi
import com.weldaza.fma.core.data.remote.RemotePaymentMethodService
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.profile.domain.interactor.ListPaymentMethods
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.dsl.module

/**
 * The wallet's saved payment methods: read and deleted on the app's API host (signed like the
 * booking calls, so ClassBookingSession comes from the book module), kept in memory per site.
 */
val paymentMethodModule = module {
    // Its own OkHttp client runs every request through the ClassBookingSession interceptor. The
    // base URL is read once, when the API is first requested, so a later environment change does
    // not reach it.
    single {
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
            .create(PaymentMethodsApi::class.java)
    }
    single { RemotePaymentMethodService(get(), get(), get()) }
    // A single DAO keeps one store for the whole process.
    single { PaymentMethodDao() }
    // Bound to the interface, which is the type the wallet view model asks for.
    single<PaymentMethodRepository> { PaymentMethodRepositoryImpl(get(), get()) }
    factory { ListPaymentMethods(get()) }
}
