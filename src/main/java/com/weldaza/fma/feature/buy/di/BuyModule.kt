/*
 * Registers the Buy screen's network stack, category repository, interactors and view model with
 * Koin. The Retrofit instance is registered under a qualifier so it does not clash with other
 * Retrofit singletons, and ServiceCategoryService is created from that named instance.
 */
package com.weldaza.fma.feature.buy.di

import app.data.repository.ServiceListRepository
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.buy.BuyViewModel
import com.weldaza.fma.feature.buy.data.ServiceCategoryService
import com.weldaza.fma.feature.buy.data.ServiceListRepositoryImpl
import com.weldaza.fma.feature.buy.domain.interactor.GetCategories
import com.weldaza.fma.feature.buy.domain.interactor.GetCategoriesWithContracts
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The Buy screen: the gym's service categories on the app's API host (signed with the client's
 * access token through the book module's session), and its view model.
 */
val buyModule = module {
    single<Retrofit>(named(BUY_API)) {
        // ClassBookingSession is added as an OkHttp interceptor, so every category request passes
        // through it; the base URL is parsed with toHttpUrl, which throws on a malformed URL.
        RetrofitBuilder.retrofit(
            OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build(),
            get<EnvironmentManager>().apiBaseUrl().toHttpUrl(),
            get(),
        )
    }
    single<ServiceCategoryService> { get<Retrofit>(named(BUY_API)).create(ServiceCategoryService::class.java) }
    // A single repository, so its per-gym cache is shared by every Buy screen.
    single<ServiceListRepository> { ServiceListRepositoryImpl(get()) }
    // The interactors are factories, so each injection gets a new one.
    factory { GetCategories(get()) }
    factory { GetCategoriesWithContracts(get(), get()) }
    viewModel { BuyViewModel(get(), get(), get(), get()) }
}

private const val BUY_API = "buy"
