/*
 * Holds the profile schedule screen's state and exposes it as LiveData: loading, the visit list
 * wrapped in a Result, and one-off livestream events on actions. fetchVisits collects the schedule
 * visits flow in viewModelScope. If the global settings enable metrics, it fetches metrics for
 * previous class visits one site at a time and attaches them to the visits in place before posting
 * the same list. cancel and processLivestreamUrl report progress through caller-supplied loading
 * callbacks instead of the loading LiveData. fetchJob is the only mutable field, and each new
 * fetch replaces it.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.functional.Result2 as Result
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.flowComposeResult
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.performancemetrics.domain.interactor.GetAppointmentsWithMetrics
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import com.weldaza.fma.feature.profile.domain.interactor.CancelVisitByType
import com.weldaza.fma.feature.profile.domain.interactor.GetProfileScheduleVisits
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.profile.presentation.ProfileScheduleEvent
import com.weldaza.fma.feature.profile.presentation.VisitActionState
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.mindbodyonline.connect.utils.Endpoint
import config.AppConfig
import entity.AppointmentMetrics
import requests.MetricsRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class ProfileScheduleViewModel(
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getProfileScheduleVisits: GetProfileScheduleVisits,
    private val cancelVisit: CancelVisitByType,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val getAppointmentsWithMetrics: GetAppointmentsWithMetrics,
    private val getWapGlobalSettings: GetWapGlobalSettings,
): ViewModel() {

    /**
     * Keeps the running visits collection so that a repeated fetchVisits call cancels it first,
     * leaving one collector posting to visits and loading.
     */
    private var fetchJob: Job? = null

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableVisits = MutableLiveData<Result<List<VisitActionState>>>()
    val visits: LiveData<Result<List<VisitActionState>>> = mutableVisits

    private val mutableActions = SingleLiveEvent<ProfileScheduleEvent>()
    val actions: LiveData<ProfileScheduleEvent> = mutableActions

    // Groups the previous class visits by the site they belong to.
    private fun groupPreviousVisits(visits: List<VisitActionState>): Map<SiteId, List<AppointmentVisit>> {
        // Keeps only VisitActionAvailable entries whose direction is PREVIOUS and whose details
        // are ClassBooking. Each becomes a (siteId, classInstanceId) pair, grouped by SiteId.of.
        // For example, previous classes 101 and 102 at site 5 and 201 at site 7 give two keys.
        // With no such visits the map is empty.
        return visits
            .filterIsInstance<VisitActionState.VisitActionAvailable>()
            .filter { visitActionState ->
                visitActionState.direction == VisitEntityDirection.PREVIOUS && visitActionState.entity.details is Booking.ClassBooking
            }
            .map {
                // This cast cannot fail, because the filter above passed only ClassBooking
                // details.
                val classBooking = it.entity.details as Booking.ClassBooking
                AppointmentVisit(it.entity.location.siteId, classBooking.classDetails.classInstanceId)
            }
            .groupBy { SiteId.of(it.siteId) }
    }

    // Attaches each metrics entry to the previous class visit with the matching class instance id.
    private fun attachMetrics(
        visits: List<VisitActionState>,
        previousMetrics: List<AppointmentMetrics>,
    ) {
        // Matching compares classInstanceId as a string with appointmentId, and find returns the
        // first hit. A metrics entry with no matching visit is dropped. The match is written into
        // visitMetricsEntity, which changes the caller's list in place, so fetchVisits then posts
        // that same list.
        previousMetrics.forEach { metrics ->
            val visitBookingDetails =
                visits.find { visitActionState ->
                    visitActionState is VisitActionState.VisitActionAvailable &&
                            visitActionState.direction == VisitEntityDirection.PREVIOUS &&
                            visitActionState.entity.details is Booking.ClassBooking &&
                            (visitActionState.entity.details as Booking.ClassBooking)
                                .classDetails
                                .classInstanceId
                                .toString() == metrics.appointmentId
                } as? VisitActionState.VisitActionAvailable

            val classBooking = visitBookingDetails?.entity?.details as? Booking.ClassBooking
            classBooking?.classDetails?.visitMetricsEntity = metrics
        }
    }

    /**
     * Sets the loading callback to true when collection starts and back to false on every emitted
     * result. asLiveData runs the cancel flow only while the returned LiveData has an active
     * observer.
     */
    fun cancel(visitEntity: VisitEntity, loadingEvent: (Boolean) -> Unit) =
        cancelVisit.invoke(visitEntity)
            .onStart {
                loadingEvent(true)
            }
            .flowComposeResult()
            .onEach {
                loadingEvent(false)
            }.asLiveData()

    fun fetchVisits() {
        // Both checks must pass: the endpoint is not DEVELOPMENT and the user is authenticated. If
        // either fails, the call returns without posting anything.
        if (AppConfig.endpoint != Endpoint.DEVELOPMENT) {
            if (getUserLoginStatus.isAuthenticated()) {
                fetchJob?.cancel()
                fetchJob = getProfileScheduleVisits.invoke()
                    .onStart {
                        mutableLoading.postValue(true)
                    }
                    .catch { exception ->
                        mutableLoading.postValue(false)
                        mutableVisits.postValue(Result.error(exception))
                    }
                    .onEach { visits ->
                        mutableLoading.postValue(false)
                        // Reads the settings again on each emission. A null result or any
                        // enableMetrics other than true posts the visits without metrics.
                        val metricsSettings = getWapGlobalSettings.fetchWapLocations()
                        if (metricsSettings?.enableMetrics != true) {
                            mutableVisits.postValue(Result.success(visits))
                            return@onEach
                        }

                        val groupsVisits = groupPreviousVisits(visits)
                        // If there are no previous class visits, the metrics requests are skipped
                        // entirely.
                        if (groupsVisits.isEmpty()) {
                            mutableVisits.postValue(Result.success(visits))
                            return@onEach
                        }

                        // Sends one request per site, in sequence, inside onEach, and joins the
                        // ids with commas. For example, site 5 with ids 101 and 102 produces
                        // MetricsRequest(5, "101,102"). A site whose result is not Success is
                        // skipped, and the visits are still posted.
                        groupsVisits.forEach { (siteId, appointmentVisits) ->
                            val previousMetricsResult =
                                SuspendComposeResult.execute {
                                    val appointmentIds =
                                        appointmentVisits.map { it.appointmentId }.joinToString(",")

                                    val request = MetricsRequest(
                                        siteId.value,
                                        appointmentIds
                                    )
                                    getAppointmentsWithMetrics(request)
                                }
                            if (previousMetricsResult is Result.Success) {
                                // A success with null data counts as an empty list, so no metrics
                                // are attached for that site.
                                val previousMetrics = previousMetricsResult.data ?: listOf()
                                attachMetrics(
                                    visits = visits,
                                    previousMetrics = previousMetrics
                                )
                            }
                        }
                        // Posts only after every site has been handled, so observers receive the
                        // list once with all the metrics that were found.
                        mutableVisits.postValue(Result.success(visits))
                    }
                    .onCompletion {
                        // Clears loading however the flow ends, including when a newer fetch or
                        // the ViewModel clear cancels it.
                        mutableLoading.postValue(false)
                    }
                    .launchIn(viewModelScope)
            }
        }
    }

    fun processLivestreamUrl(item: VisitEntity, livestreamUrl: String?, loadingEvent: ((Boolean) -> Unit)?) {
        // Branch order matters. A blank or null URL wins over timing, and a past visit is reported
        // as ended before isEndingSoon is checked. Only the isEndingSoon case builds a URL. Every
        // other case posts LivestreamUnavailable and never calls loadingEvent.
        when {
            livestreamUrl.isNullOrBlank() -> {
                mutableActions.postValue(ProfileScheduleEvent.LivestreamUnavailable)
            }
            item.isPast() -> {
                mutableActions.postValue(ProfileScheduleEvent.LivestreamEnded)
            }
            item.isEndingSoon() -> {
                viewModelScope.launch {
                    val buildLivestreamUrlResult =
                        SuspendComposeResult.execute {
                            buildUriWithNonce(livestreamUrl)
                        }

                    // Calls loadingEvent(false) once building finishes, whether it succeeded or
                    // failed, before the ready or unavailable event is posted.
                    loadingEvent?.invoke(false)
                    buildLivestreamUrlResult
                        .onSuccess { event ->
                            mutableActions.postValue(ProfileScheduleEvent.LivestreamReady(event))
                        }
                        .onError { event ->
                            mutableActions.postValue(ProfileScheduleEvent.LivestreamUnavailable)
                        }
                }
            }
            else -> {
                mutableActions.postValue(ProfileScheduleEvent.LivestreamUnavailable)
            }
        }
    }
}
