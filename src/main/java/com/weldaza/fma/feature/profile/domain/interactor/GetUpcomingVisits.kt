/*
 * Streams a user's upcoming visits. The request builder turns the filter into a query, and the
 * visit repository returns a flow of pages. Each emitted page list is mapped visit by visit to
 * turn off waitlisting where site settings disable it. A null query yields one empty list.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.lanriria.LanriRiaQuery
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.WaitlistStatus
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import app.data.repository.VisitRepository
import sitesettings.SiteSettingsRequest
import visitfilter.VisitFilter

@StabilityInferred(parameters = 0)
class GetUpcomingVisits(
    private val getUpcomingVisitsRequestBuilder: GetVisitsRequestBuilder,
    private val userVisitsRepository: VisitRepository,
    private val getSiteSettings: GetSiteSettings,
) : FlowUseCase<VisitFilter, List<VisitEntity>> {

    override fun invoke(param: VisitFilter?): Flow<List<VisitEntity>> {
        // The builder runs lazily, and it runs again for each new collector.
        return flow {
            getUpcomingVisitsRequestBuilder(param)
                ?.let { emitAll(getVisits(it)) }
                ?: emit(emptyList())
        }
    }

    /**
     * getSiteSettings is called once per visit on every emission, so twenty visits mean twenty
     * calls each time.
     */
    private suspend fun getVisits(query: LanriRiaQuery): Flow<List<VisitEntity>> {
        val data = userVisitsRepository.getUserVisits(query)

        return data.map {
            it.pages.map { visit ->
                val settings = getSiteSettings.invoke(
                    SiteSettingsRequest(visit.location.siteLocationId.toString())
                )
                val details = visit.details
                // Class bookings at sites without waitlisting must not offer it
                if (details is Booking.ClassBooking && !settings.isWaitlistingEnabled) {
                    // Only the waitlisting status changes; all other class details are kept.
                    val waitlistDisabledDetails = details.classDetails.copy(waitlisting = WaitlistStatus.WaitlistNone)
                    visit.copy(
                        details = Booking.ClassBooking(waitlistDisabledDetails)
                    )
                } else {
                    // Non-class bookings, and class bookings at sites that allow waitlisting, pass
                    // through unchanged.
                    visit
                }
            }
        }
    }
}
