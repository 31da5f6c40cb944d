package com.weldaza.fma.feature.book.di

import app.data.repository.ClassRepository
import app.data.repository.EnrollmentRepository
import app.data.repository.ServiceRepository
import com.weldaza.fma.core.data.SubscriberTabRepositoryImpl
import com.weldaza.fma.core.data.cache.SubscriberTabCacheService
import com.weldaza.fma.core.data.remote.service.SubscriberTabsRemoteService
import app.retrofit.services.EnrollmentScheduleFactory
import app.retrofit.services.EnrollmentScheduleService
import app.retrofit.services.UserService
import app.retrofit.services.UserServiceFactory
import com.weldaza.fma.feature.book.data.EnrollmentRepositoryImpl
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookEnrollment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.di.AddClassesToCalendarDefinition
import com.weldaza.fma.core.di.ClassListInteractorDefinition
import com.weldaza.fma.feature.book.BookViewModel
import com.weldaza.fma.feature.book.classes.BookClassesViewModel
import com.weldaza.fma.feature.book.classes.BookFilterViewModel
import com.weldaza.fma.feature.book.classes.ClassCalendarViewModel
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.book.data.ClassRepositoryImpl
import com.weldaza.fma.feature.book.data.ClassScheduleService
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.RemoveClassesFromCalendar
import com.weldaza.fma.feature.book.domain.interactor.GetSubscriberTabs
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.util.PreferenceReader
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import service.ConnectClassService

/**
 * The Book tab: its pages, the class schedule and class booking on the app's API host (signed with
 * the client's access token), the device calendar, and the screens' view models. EnvironmentManager,
 * Gson, TokenStorage and CredentialsManager come from the authentication module; the selected gym
 * from the location module.
 */
val bookModule = module {
    factory { PreferenceReader(androidContext()) }
    single { ClassBookingSession(get(), get(), get()) }
    single<OkHttpClient>(named(BOOK_API)) { OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build() }
    single<Retrofit>(named(BOOK_API)) {
        RetrofitBuilder.retrofit(get(named(BOOK_API)), get<EnvironmentManager>().apiBaseUrl().toHttpUrl(), get())
    }
    single<ClassScheduleService> { get<Retrofit>(named(BOOK_API)).create(ClassScheduleService::class.java) }
    single<ConnectClassService> { get<Retrofit>(named(BOOK_API)).create(ConnectClassService::class.java) }
    single<ClassRepository> { ClassRepositoryImpl(get(), get(), androidContext().contentResolver) }
    single<UserService> {
        UserServiceFactory.createUserService(get(named(BOOK_API)), get<EnvironmentManager>().apiBaseUrl().toHttpUrl())
    }
    single<EnrollmentScheduleService> {
        EnrollmentScheduleFactory.createEnrollmentScheduleService(get(named(BOOK_API)), get<EnvironmentManager>().apiBaseUrl().toHttpUrl())
    }
    single<EnrollmentRepository> { EnrollmentRepositoryImpl(get(), get()) }
    single<SubscriberTabsRemoteService> { get<Retrofit>(named(BOOK_API)).create(SubscriberTabsRemoteService::class.java) }
    single { SubscriberTabCacheService() }
    single<ServiceRepository> { SubscriberTabRepositoryImpl(get(), get()) }

    factory { GetGymSettings(get()) }
    factory { GetSelectedLocationSubscriberId(get()) }
    factory { GetSubscriberTabs(get(), get(), get()) }
    factory { GetClassDetails(get()) }
    factory { AddClientToClass(get(), get()) }
    factory { params -> ClassListInteractorDefinition(this, params) }
    factory { GetEnrollmentSchedule(get()) }
    factory { BookEnrollment(get(), get()) }
    factory { GetClassSettings(get(), get()) }
    factory { GetVisitCancellationState(get(), get(), get()) }
    factory { RemoveClassesFromCalendar(get()) }
    factory { params -> AddClassesToCalendarDefinition(this, params) }

    viewModel { BookViewModel(get(), get()) }
    viewModel { BookFilterViewModel(get(), get(), get(), get()) }
    viewModel { BookClassesViewModel(get(), get(), get()) }
    viewModel { ClassCalendarViewModel() }
    viewModel { ClassDetailViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { ScheduleEnrollmentDetailViewModel(get()) }
}

private const val BOOK_API = "book"
