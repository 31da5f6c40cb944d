/*
 * Koin bindings for the reviews feature; Koin resolves them lazily, so their order here doesn't
 * matter. The abuse service gets its own Retrofit over a plain client on the API host. The details
 * repository is a single whose client carries the booking session's interceptor, so every review
 * details call passes through it. The use cases are factories, created anew for each injection,
 * and both view models take their arguments from these bindings and from other modules.
 */
package com.weldaza.fma.feature.reviews.di

import app.data.repository.ReviewRepository
import app.retrofit.services.RetrofitBuilder
import com.weldaza.fma.core.data.AbuseReportRepositoryImpl
import com.weldaza.fma.core.data.cache.FmaDatabase
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.service.AbuseReportService
import com.weldaza.fma.core.domain.interactor.GetBlockedReviewIds
import com.weldaza.fma.core.domain.interactor.ReportReviewAbuse
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimaryUserIdentityInfo
import com.weldaza.fma.views.viewmodels.ReviewsViewModel
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.reviews.data.ReviewDetailsRepository
import com.weldaza.fma.feature.reviews.domain.interactor.GetReview
import com.weldaza.fma.feature.reviews.domain.interactor.GetUserRelationToReview
import com.weldaza.fma.feature.reviews.domain.interactor.ReviewVoteDown
import com.weldaza.fma.feature.reviews.domain.interactor.ReviewVoteUp
import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Studio reviews: the abuse reports (sent to the API host, reported ids kept in the app's
 * database), the blocked ids the lists hide, the reviews list's view model, and one review's
 * details with its votes (signed with the client's token, as the book module's calls are).
 * The database, the selected gym and the owner id come from the location module, the gym settings
 * from the book module and the identity token from the navigation module.
 */
val reviewsModule = module {
    single<AbuseReportService> {
        // A new OkHttpClient without interceptors, built only once because this binding is a
        // single.
        RetrofitBuilder.retrofit(OkHttpClient(), get<EnvironmentManager>().apiBaseUrl().toHttpUrl())
            .create(AbuseReportService::class.java)
    }
    // Reported ids are written through the database's blockedReviewDao, together with the abuse
    // service resolved by get().
    single<ReviewRepository> { AbuseReportRepositoryImpl(get<FmaDatabase>().blockedReviewDao(), get(), androidContext()) }
    factory { GetPrimaryUserIdentityInfo(get()) }
    factory { GetBlockedReviewIds(get(), get()) }
    factory { ReportReviewAbuse(get(), get(), get(), get()) }
    viewModel { ReviewsViewModel(get(), get()) }
    // One client serves every review details call, and the book module's interceptor runs on each
    // of its requests.
    single { ReviewDetailsRepository(OkHttpClient.Builder().addInterceptor(get<ClassBookingSession>()).build(), get(), get()) }
    factory { GetReview(get()) }
    factory { GetUserRelationToReview(get()) }
    factory { ReviewVoteUp(get()) }
    factory { ReviewVoteDown(get()) }
    // Each of the six arguments is resolved by type from the graph.
    viewModel { ReviewDetailsViewModel(get(), get(), get(), get(), get(), get()) }
}
