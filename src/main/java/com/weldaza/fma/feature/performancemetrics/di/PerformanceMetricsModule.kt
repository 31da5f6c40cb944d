package com.weldaza.fma.feature.performancemetrics.di

import app.retrofit.services.RetrofitBuilder
import chart.ChartBinder
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.performancemetrics.data.PerformanceMetricsRepositoryImpl
import com.weldaza.fma.feature.performancemetrics.domain.interactor.GetAppointmentsWithMetrics
import com.weldaza.fma.feature.performancemetrics.presentation.PerformanceMetricsClassesViewModel
import com.weldaza.fma.feature.performancemetrics.presentation.PerformanceMetricsViewModel
import metricsv1.PerformanceMetricsV1Service
import metricsv2.PerformanceMetricsV2Service
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repository.PerformanceMetricsRepository
import retrofit2.Retrofit

/**
 * Workout metrics: the metrics API (v1 and v2) on the app's API host, the in-memory cache of the
 * client's classes with metrics, the repository over them, the use case the screens call and the
 * view models of the profile's list of classes with metrics and of one class's metrics.
 * EnvironmentManager and CredentialsManager come from the authentication module.
 */
val performanceMetricsModule = module {
    single<Retrofit>(qualifier = org.koin.core.qualifier.named("performanceMetrics")) {
        RetrofitBuilder.retrofit(OkHttpClient(), get<EnvironmentManager>().apiBaseUrl().toHttpUrl())
    }
    single<PerformanceMetricsV1Service> {
        get<Retrofit>(org.koin.core.qualifier.named("performanceMetrics")).create(PerformanceMetricsV1Service::class.java)
    }
    single<PerformanceMetricsV2Service> {
        get<Retrofit>(org.koin.core.qualifier.named("performanceMetrics")).create(PerformanceMetricsV2Service::class.java)
    }
    single { ChartBinder() }
    single<PerformanceMetricsRepository> { PerformanceMetricsRepositoryImpl(get(), get(), get()) }
    factory { GetAppointmentsWithMetrics(get(), get()) }
    viewModel { PerformanceMetricsClassesViewModel(androidContext().resources, get(), get()) }
    viewModel { PerformanceMetricsViewModel(get(), get()) }
}
