/*
 * Wires the on-demand video feature into Koin. Singletons hold the API client, the repository and
 * the playback-position store for the app's lifetime. The use case is created anew on each
 * request. View models are scoped to their screens, and two of them take a launch argument that
 * the caller passes as a Koin parameter.
 */
package com.weldaza.fma.feature.video.di

import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.feature.navigation.NavigationViewModel
import com.weldaza.fma.feature.video.VideoCategoriesViewModel
import com.weldaza.fma.feature.video.VideoCategoryViewModel
import com.weldaza.fma.feature.video.VideoDetailViewModel
import com.weldaza.fma.feature.video.VideoPlayerViewModel
import com.weldaza.fma.feature.video.data.VideoPlaybackPositions
import com.weldaza.fma.feature.video.data.VirtualWellnessRepositoryImpl
import com.weldaza.fma.feature.video.data.VirtualWellnessService
import com.weldaza.fma.feature.video.domain.GetVideoDetails
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * On-demand video: the video API on the app's API host, its repository, where videos were left, the
 * video screens' view models and the main navigation's visibility (the player hides it in landscape).
 */
val videoModule = module {
    single<VirtualWellnessService> {
        // The base URL is read from the environment manager when the service is first requested;
        // toHttpUrl throws if that string is not a valid http or https URL.
        RetrofitBuilder.retrofit(OkHttpClient(), get<EnvironmentManager>().apiBaseUrl().toHttpUrl())
            .create(VirtualWellnessService::class.java)
    }
    // This is registered under its concrete type only, so consumers such as GetVideoDetails must
    // ask for VirtualWellnessRepositoryImpl.
    single { VirtualWellnessRepositoryImpl(get()) }
    factory { GetVideoDetails(get()) }
    viewModel { VideoDetailViewModel(get()) }
    viewModel { VideoCategoriesViewModel(get(), get(), get()) }
    // The category id comes from the caller through parametersOf; get() resolves the remaining
    // dependency from the graph.
    viewModel { (categoryId: String) -> VideoCategoryViewModel(categoryId, get()) }
    // Koin resolves definitions lazily, so this store can be declared after the view models that
    // depend on it, and every player shares this one instance.
    single { VideoPlaybackPositions(androidContext()) }
    viewModel { (videoId: String) -> VideoPlayerViewModel(videoId, androidContext(), get()) }
    viewModel { NavigationViewModel() }
}
