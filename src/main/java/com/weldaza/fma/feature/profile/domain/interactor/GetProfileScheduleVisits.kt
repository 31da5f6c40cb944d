/*
 * Produces the profile schedule as one list of visit states, upcoming visits first and previous
 * ones after. Previous visits are combined with reviews and given a rating state. That result is
 * then combined with upcoming visits. When a subscriber client id is selected, class visits from
 * both lists get their confirmed spot reservations attached. Ratings and reservations are written
 * into the visit objects themselves, so each emitted list holds those updated objects.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.weldaza.fma.feature.profile.presentation.VisitActionState
import com.mindbodyonline.domain.ProgramType
import com.mindbodyonline.pickaspot.domain.ClassId
import com.mindbodyonline.pickaspot.domain.ClassLocation
import com.mindbodyonline.pickaspot.domain.LocationId
import com.mindbodyonline.pickaspot.domain.SpotIds
import com.mindbodyonline.pickaspot.domain.SpotReservation
import com.mindbodyonline.pickaspot.domain.usecase.GetReservations
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import app.mapper.toPickaSpotKey
import visitfilter.VisitFilter

class GetProfileScheduleVisits(
    private val getGymSettings: GetGymSettings,
    private val getUpcomingVisits: GetUpcomingVisits,
    private val getPreviousVisits: GetPreviousVisits,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getReservation: GetReservations,
    private val getReviews: GetReviews
) : FlowUseCase<Unit, List<VisitActionState>> {

    /**
     * The parameter is never read, so callers can pass null or Unit.
     */
    override fun invoke(
        param: Unit?
    ): Flow<List<VisitActionState>> {
        val previousVisitsFlow = getPreviousVisits(previousQuery)
        val reviewsFlow = getReviews()

        // combine pairs each previous-visits emission with the latest reviews emission, so a rating
        // is only set once both have arrived; it runs until both flows complete.
        val previousVisitsList =
            previousVisitsFlow
                .combine(
                    reviewsFlow,
                ) { visits, reviews ->
                    visits.pages.apply {
                        // apply returns the same pages list, so this lambda emits the previous
                        // visits with their ratingState values filled in.
                        forEach { visit ->
                            // Appointments are matched to reviews by their appointment id, other visits by site visit id
                            val siteVisitId: Long = (visit.details as? Booking.AppointmentBooking)
                                ?.appointmentDetails?.visitDataId ?: visit.siteVisitId
                            // Gym settings are read again for each visit in each emission, so a
                            // change in the review setting applies from the next emission on.
                            val review = getGymSettings.asSuspending().let {
                                when {
                                    // The branches are checked in order: reviews switched off, or
                                    // no usable id, give TooEarly before any lookup. For example,
                                    // id 55 with a review whose locationId is 55 gives
                                    // VisitReviewed. With no such review it gives TooLate.
                                    it.isLeaveReviewEnabled.not() || siteVisitId == 0L -> FieldError.TooEarly
                                    else -> reviews.find { siteVisitId == it.locationId }
                                        ?.let { found -> FieldError.VisitReviewed(found) } ?: FieldError.TooLate
                                }
                            }
                            visit.ratingState = review
                        }
                    }
                }

        val upcomingVisitsFlow = getUpcomingVisits(upcomingQuery)
        // combine waits for a first emission of each flow, then a new list comes out whenever
        // either the previous visits (with ratings) or the upcoming visits emit again.
        return previousVisitsList.combine(upcomingVisitsFlow) { previous, upcoming ->
            val filterUserId = getSelectedSubscriberClientId()
            if (filterUserId != null) {
                // Previous visits come after upcoming ones here. If two class visits share a key,
                // associate keeps the later pair, and only that pair receives the reservation.
                val classToLocationMapper = (upcoming + previous).filter {
                    it.programType == ProgramType.CLASS
                }.mapNotNull { visit ->
                    val classBooking = visit.details as? Booking.ClassBooking
                    classBooking?.classDetails?.let {
                        return@mapNotNull Pair(it, visit.location)
                    }
                    return@mapNotNull null
                }.associate {
                    // The key is the class instance id as text, for example 1234 becomes
                    // "class:1234", and it must equal the keys the reservation lookup returns.
                    val key = SpotIds.keyOf(it.first.classInstanceId.toString())
                    return@associate key to it
                }

                // With no class visits the reservation lookup is not called at all.
                if (classToLocationMapper.isNotEmpty()) {
                    // A failed reservation lookup is treated as having no reservations
                    try {
                        // The request map uses the same keys as classToLocationMapper, so each
                        // returned key can be matched back to its class details.
                        getReservation(filterUserId.toPickaSpotKey(),
                            classToLocationMapper.mapValues {
                                ClassLocation(
                                    LocationId.of(it.value.second.siteLocationId.toString()),
                                    ClassId.of(it.value.first.classId.toString()), null
                                )
                            })
                    } catch (e: Exception) {
                        // Only Exception subclasses are caught here.
                        emptyMap()
                    }
                        .filter { reservation ->
                            reservation.value.status == SpotReservation.Status.CONFIRMED
                        }
                        .forEach { (spotKey, spot) ->
                            classToLocationMapper[spotKey]?.first?.spotReservation = spot
                        }
                }
            }

            mutableListOf<VisitActionState>().apply {
                // An empty upcoming list still yields one placeholder entry. With 0 upcoming and 2
                // previous visits, the result has 3 entries.
                if (upcoming.isEmpty()) {
                    add(VisitActionState.VisitActionEmpty(VisitEntityDirection.UPCOMING))
                } else {
                    addAll(upcoming.map {
                        VisitActionState.VisitActionAvailable(
                            it,
                            direction = VisitEntityDirection.UPCOMING
                        )
                    })
                }
                // Previous visits never get a placeholder, so an empty previous list adds nothing.
                addAll(previous.map {
                    VisitActionState.VisitActionAvailable(
                        it,
                        direction = VisitEntityDirection.PREVIOUS
                    )
                })
            }
        }
    }

    companion object {
        /**
         * Requests the first page of 7 upcoming visits, with cancelled classes hidden.
         */
        private val upcomingQuery = VisitFilter(
            pageSize = 7,
            page = 1,
            hideCanceledClasses = true,
            addHeader = true,
            listenToUpdates = true,
            withLoyaltyDetails = true,
            direction = VisitEntityDirection.UPCOMING
        )
        /**
         * Matches upcomingQuery except that cancelled classes are kept and the direction is
         * PREVIOUS.
         */
        private val previousQuery = VisitFilter(
            pageSize = 7,
            page = 1,
            hideCanceledClasses = false,
            addHeader = true,
            listenToUpdates = true,
            withLoyaltyDetails = true,
            direction = VisitEntityDirection.PREVIOUS
        )
    }
}
