/*
 * Wires the wallet page. The passes API, its service and its repository are singles. The purchase
 * history, payment method item and pass use cases are factories. The wallet view model is handed
 * to the fragment per screen by Koin.
 */
package com.weldaza.fma.feature.profile.di

import app.data.repository.PassRepository
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.PassRepositoryImpl
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.RemoteUserPassesService
import com.weldaza.fma.core.data.remote.UserPassesApi
import com.weldaza.fma.core.data.remote.UserPassesService
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.profile.ProfileWalletViewModel
import com.weldaza.fma.feature.profile.domain.interactor.GetPasses
import com.weldaza.fma.feature.profile.domain.interactor.GetProfilePaymentMethodItems
import com.weldaza.fma.feature.profile.domain.interactor.GetPurchaseHistory
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The profile's wallet page: the saved payment methods (paymentMethodModule) with the recent
 * purchases read over UserService (book module), the client's passes (read on the app's API host,
 * signed like the booking calls, and cached in the passes table) and the page's view model.
 */
val profileWalletModule = module {
    factory { GetPurchaseHistory(get(), get(), get()) }
    factory { GetProfilePaymentMethodItems(get(), get(), get()) }
    // Like the other signed APIs, it builds its own OkHttp client with the ClassBookingSession
    // interceptor and reads the base URL once, when first created.
    single {
        val client = OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build()
        RetrofitBuilder.retrofit(client, get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
            .create(UserPassesApi::class.java)
    }
    single<UserPassesService> { RemoteUserPassesService(get()) }
    // A single repository, so every screen reads passes through the same instance.
    single<PassRepository> { PassRepositoryImpl(get(), get()) }
    factory { GetPasses(get(), get(), get()) }
    // Constructor order is payment method items, payment method repository, selected gym info,
    // then passes; Koin matches each get() by type.
    viewModel { ProfileWalletViewModel(get(), get(), get(), get()) }
}
