/*
 * Koin module that registers the Book tab's networking and screen dependencies. The booking
 * feature's shared definitions are added first through BookModuleDefinition. A qualified
 * OkHttpClient runs every request through ClassBookingSession as an interceptor. A Retrofit built
 * on that client and the environment's API base URL then creates ClassScheduleService,
 * ConnectClassService and SubscriberTabsRemoteService.
 */
package com.weldaza.fma.feature.book.di

import com.weldaza.fma.core.data.cache.SubscriberTabCacheService
import com.weldaza.fma.core.data.remote.service.SubscriberTabsRemoteService
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.di.BookModuleDefinition
import com.weldaza.fma.feature.book.classes.ClassCalendarViewModel
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.book.data.ClassScheduleService
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.util.PreferenceReader
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import service.ConnectClassService

/**
 * The Book tab: its pages, the class schedule and class booking on the app's API host (signed with
 * the client's access token), the device calendar, and the screens' view models. EnvironmentManager,
 * Gson, TokenStorage and CredentialsManager come from the authentication module; the selected gym
 * from the location module. The app's BookModuleDefinition binds the booking feature's repositories,
 * use cases, cart, checkout, FTC and view models; this module adds the Book tab's API clients it
 * builds them over.
 */
val bookModule = module {
    // Adds the shared booking definitions to this same module scope.
    BookModuleDefinition(this)
    // A factory, so each request gets a new PreferenceReader over the application context.
    factory { PreferenceReader(androidContext()) }
    // A single, so the interceptor below and every other holder of ClassBookingSession share one
    // instance.
    single { ClassBookingSession(get(), get(), get()) }
    // Qualified with BOOK_API so it does not replace an unqualified OkHttpClient elsewhere.
    single<OkHttpClient>(named(BOOK_API)) { OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build() }
    // The base URL must parse as an HTTP or HTTPS URL, or toHttpUrl throws when this single is
    // first resolved.
    single<Retrofit>(named(BOOK_API)) {
        RetrofitBuilder.retrofit(get(named(BOOK_API)), get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
    }
    // All three services come from one Retrofit, so they share one base URL and the session
    // interceptor.
    single<ClassScheduleService> { get<Retrofit>(named(BOOK_API)).create(ClassScheduleService::class.java) }
    single<ConnectClassService> { get<Retrofit>(named(BOOK_API)).create(ConnectClassService::class.java) }
    single<SubscriberTabsRemoteService> { get<Retrofit>(named(BOOK_API)).create(SubscriberTabsRemoteService::class.java) }
    single { SubscriberTabCacheService() }

    // Factories, so these use cases are created again on each request.
    factory { GetGymSettings(get()) }
    factory { GetSelectedLocationSubscriberId(get()) }

    viewModel { ClassCalendarViewModel(get()) }
}

/**
 * The qualifier that ties the client, the Retrofit and the services together. Renaming it in one
 * place only breaks their resolution.
 */
internal const val BOOK_API = "book"
