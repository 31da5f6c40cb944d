package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.metrics.mapping.buildClassSession
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.performancemetrics.domain.interactor.GetAppointmentsWithMetrics
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import com.weldaza.fma.feature.profile.domain.interactor.GetProfileScheduleVisits
import com.weldaza.fma.feature.profile.presentation.VisitActionState
import entity.AppointmentMetrics
import formatting.formatDate
import formatting.formatTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import requests.MetricsRequest
import uistate.ClassesListState
import viewstate.ClassDetailsTarget
import java.time.Duration

/**
 * The signed-in client's past classes that have activity metrics: the schedule's past class visits,
 * with the metrics of each site's classes read in one request a site. A failed read shows the
 * empty screen ([emptyViewModel]) with the load error.
 */
class PerformanceMetricsClassesViewModel(
    private val resources: Resources,
    private val getProfileScheduleVisits: GetProfileScheduleVisits,
    private val getAppointmentsWithMetrics: GetAppointmentsWithMetrics,
) : ViewModel() {

    val emptyViewModel = EmptyScreenViewModel()

    private val mutableListState = MutableStateFlow<ClassesListState>(ClassesListState.LoadingState)
    val listState: StateFlow<ClassesListState> = mutableListState

    init {
        viewModelScope.launch {
            mutableListState.value = try {
                ClassesListState.SuccessState(loadClasses())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyViewModel.showLoadError()
                ClassesListState.ErrorState
            }
        }
    }

    private suspend fun loadClasses(): List<ClassDetailsTarget> {
        val classVisits = getProfileScheduleVisits().first()
            .filterIsInstance<VisitActionState.VisitActionAvailable>()
            .filter { it.direction == VisitEntityDirection.PREVIOUS && it.entity.details is Booking.ClassBooking }
            .map { it.entity }
        val metricsBySite = classVisits.groupBy { it.location.siteId }.mapValues { (siteId, visits) ->
            // One request a site, for its class instance ids joined by commas (e.g. "12,34").
            getAppointmentsWithMetrics(MetricsRequest(siteId, visits.joinToString(",") { it.classInstanceId().toString() }))
                .orEmpty()
        }
        return classVisits.mapNotNull { visit ->
            metricsBySite[visit.location.siteId]
                ?.firstOrNull { it.appointmentId == visit.classInstanceId().toString() }
                ?.let { visit.toClassDetailsTarget(it) }
        }
    }

    private fun VisitEntity.classInstanceId() = (details as Booking.ClassBooking).classDetails.classInstanceId

    /** Null when the class has no recorded metrics or no time span to tell its length by. */
    private fun VisitEntity.toClassDetailsTarget(metrics: AppointmentMetrics): ClassDetailsTarget? {
        val session = metrics.checkoutUiState?.sessionMetrics ?: return null
        val span = dateTime as? ScheduleSpan.DateTimeRange ?: return null
        val minutes = Duration.between(span.startDateTime, span.endDateTime).toMinutes().toInt()
        return session.buildClassSession(
            siteId = location.siteId.toLong(),
            // The class instance (appointment) the metrics were recorded in, as the metrics API keys them.
            visitId = classInstanceId(),
            className = name,
            classDate = formatDate(metrics.date),
            classTime = formatTime(metrics.date),
            classDuration = resources.getString(R.string.appointment_length_minutes, minutes),
            classDurationDescription = resources.getQuantityString(R.plurals.duration, minutes, minutes),
            activityEntity = null,
        )
    }
}
