/*
 * Registers with Koin one named Retrofit instance and builds two singleton REST services on it, so
 * both reach the same host. A staff repository sits on top, and its use cases and the staff
 * details' view-model get it by type. Services and repository are shared singletons, while use
 * cases are made fresh on each lookup.
 */
package com.weldaza.fma.feature.book.appointment.di

import app.retrofit.services.RetrofitBuilder
import appointmentservices.AppointmentRestService
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.model.gsonadapter.JsonParser
import com.weldaza.fma.core.data.remote.service.ConnectV4Service
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.staff.StaffDetailViewModel
import com.weldaza.fma.feature.staff.data.StaffRepositoryImpl
import com.weldaza.fma.feature.staff.domain.interactor.GetAllStaff
import com.weldaza.fma.feature.staff.domain.interactor.GetStaff
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Appointment booking and staff: the site's appointment API (on the app's API host), the staff
 * repository over it, and the staff use cases and the staff details' view-model. The appointment
 * repository, its booking use cases and the booking steps' view-models are bound by
 * BookModuleDefinition (in [com.weldaza.fma.feature.book.di.bookModule]).
 */
val appointmentModule = module {
    // The base URL is read only when this singleton is first created, from a plain OkHttpClient;
    // toHttpUrl throws if that URL is not a valid http or https URL, which fails the first lookup
    // of anything built on this.
    single<Retrofit>(named("appointments")) {
        RetrofitBuilder.retrofit(OkHttpClient(), get<EnvironmentManager>().apiBaseUrl().toHttpUrl())
    }
    // Both services are created from the same named Retrofit, so they share its client and base
    // URL.
    single<AppointmentRestService> { get<Retrofit>(named("appointments")).create(AppointmentRestService::class.java) }
    single<ConnectV4Service> { get<Retrofit>(named("appointments")).create(ConnectV4Service::class.java) }
    single { JsonParser() }
    // The fully qualified type keeps this binding apart from the feature's own
    // AppointmentRepository; StaffRepositoryImpl gets its dependency by type from the graph.
    single<app.data.repository.AppointmentRepository> { StaffRepositoryImpl(get()) }

    // factory builds a new use case on every lookup, unlike the singletons above.
    factory { GetStaff(get()) }
    factory { GetAllStaff(get(), get()) }

    // Koin's viewModel binding scopes the instance to the owning screen's ViewModel store.
    viewModel { StaffDetailViewModel(get()) }
}
