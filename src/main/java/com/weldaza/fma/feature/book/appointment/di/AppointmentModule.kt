package com.weldaza.fma.feature.book.appointment.di

import app.retrofit.services.RetrofitBuilder
import appointmentservices.AppointmentConnectService
import appointmentservices.AppointmentRestService
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.model.gsonadapter.JsonParser
import com.weldaza.fma.core.data.remote.service.ConnectV4Service
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepositoryImpl
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentInteractor
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentServices
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetBookableTimes
import com.mindbodyonline.data.services.ClassServiceClient
import com.weldaza.fma.feature.staff.StaffDetailViewModel
import com.weldaza.fma.feature.staff.data.StaffRepositoryImpl
import com.weldaza.fma.feature.staff.domain.interactor.GetAllStaff
import com.weldaza.fma.feature.staff.domain.interactor.GetStaff
import com.weldaza.fma.feature.staff.domain.interactor.GetStaffForAppointmentType
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Appointment booking and staff: the site's appointment API (on the app's API host), the two
 * repositories over it and the consumer platform, and the use cases the booking and staff screens
 * call, and the staff details' view-model. The booking steps' view-models are in
 * [appointmentViewModelModule].
 */
val appointmentModule = module {
    single<Retrofit>(named("appointments")) {
        RetrofitBuilder.retrofit(OkHttpClient(), get<EnvironmentManager>().apiBaseUrl().toHttpUrl())
    }
    single<AppointmentRestService> { get<Retrofit>(named("appointments")).create(AppointmentRestService::class.java) }
    single<AppointmentConnectService> { get<Retrofit>(named("appointments")).create(AppointmentConnectService::class.java) }
    single<ConnectV4Service> { get<Retrofit>(named("appointments")).create(ConnectV4Service::class.java) }
    single { JsonParser() }
    single { ClassServiceClient(get()) }
    single<AppointmentRepository> { AppointmentRepositoryImpl(get(), get(), get(), get(), get()) }
    single<app.data.repository.AppointmentRepository> { StaffRepositoryImpl(get()) }

    factory { GetAppointmentServices(get(), get()) }
    factory { GetAppointmentAddOnServices(get(), get()) }
    factory { GetAppointmentInteractor(get()) }
    factory { GetBookableTimes(get(), get()) }
    factory { GetStaff(get()) }
    factory { GetAllStaff(get(), get()) }
    factory { GetStaffForAppointmentType(get(), get()) }

    viewModel { StaffDetailViewModel(get()) }
}
