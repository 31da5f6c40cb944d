/*
 * Registers the schedule page: a single reviews service, factories for the visit queries, reviews
 * and cancelling, all built anew for each injection, and the page's view model, which Koin keeps
 * per screen.
 */
package com.weldaza.fma.feature.profile.di

import com.weldaza.fma.core.data.remote.ReviewsService
import com.weldaza.fma.feature.profile.ProfileScheduleViewModel
import com.weldaza.fma.feature.profile.domain.interactor.CancelVisitByType
import com.weldaza.fma.feature.profile.domain.interactor.GetPreviousVisits
import com.weldaza.fma.feature.profile.domain.interactor.GetProfileScheduleVisits
import com.weldaza.fma.feature.profile.domain.interactor.GetReviews
import com.weldaza.fma.feature.profile.domain.interactor.GetUpcomingVisits
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsRequestBuilder
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The profile's schedule page: the client's upcoming and past visits (over the visit repository of
 * the home module), with their reviews and spot reservations, and cancelling a visit (the class
 * and appointment cancel flows of the home module).
 */
val profileScheduleModule = module {
    // The only single here, so all review lookups share one service.
    single { ReviewsService() }
    factory { GetReviews(get(), get()) }
    factory { GetVisitsRequestBuilder(get(), get(), get()) }
    factory { GetUpcomingVisits(get(), get(), get()) }
    factory { GetPreviousVisits(get(), get()) }
    factory { GetProfileScheduleVisits(get(), get(), get(), get(), get(), get()) }
    factory { CancelVisitByType(get(), get()) }
    // Its six dependencies resolve by type when the screen first asks for the view model.
    viewModel { ProfileScheduleViewModel(get(), get(), get(), get(), get(), get()) }
}
