/*
 * Drives the last-visit card. bind sets every visibility flag synchronously from the given state.
 * A coroutine then looks up the client's review, the gym's class setting and, if enabled, the
 * visit's metrics, and updates the rating and the second button. The two click handlers turn the
 * current lastVisit and metrics into one-shot events. Both read lastVisit, which the coroutine may
 * have replaced with a copy carrying the review.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.home.presentation.LastVisitState
import com.weldaza.fma.feature.home.presentation.VisitStateUi
import com.weldaza.fma.feature.performancemetrics.domain.interactor.GetAppointmentsWithMetrics
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetReviews
import entity.AppointmentMetrics
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import requests.MetricsRequest

/**
 * The home card of the client's last visit: its details, the rating left for it (the client's review
 * of the visit, looked up in the studio's reviews), and two actions, rate and review (or edit the
 * review) and a second one: the metrics recorded in the visit when the studio reports metrics
 * ([globalFlags]) and there are some, else book again (when the gym shows its classes).
 */
class LastVisitViewModel(
    private val getGymSettings: GetGymSettings,
    private val getAppointmentsWithMetrics: GetAppointmentsWithMetrics,
    private val globalFlags: GlobalSettings?,
    private val getReviews: GetReviews = KoinJavaComponent.get(GetReviews::class.java),
) : ViewModel() {

    val lastVisit = MutableLiveData<LastVisitState>()
    // A MediatorLiveData, as the card's binding reads it (it changes once the review is looked up).
    val ratingVisible = MediatorLiveData(false)
    val avatarVisible = MutableLiveData(false)
    val iconUrl = MutableLiveData<String>()
    val iconVisible = MutableLiveData(false)
    val status = MutableLiveData<VisitStateUi.VisitStateItem>()
    val statusVisible = MutableLiveData(false)
    /**
     * GONE until the first bind, which always makes the action button visible.
     */
    val actionButtonVisibility = MutableLiveData(View.GONE)
    /**
     * Hidden during bind until the lookups decide what the second action is.
     */
    val secondaryButtonVisible = MutableLiveData(false)

    /** The metrics recorded in the visit, once looked up; null when there are none. */
    val metrics = MutableLiveData<AppointmentMetrics?>(null)

    private val lastVisitEvents = SingleLiveEvent<LastVisitState>()
    private val promoEvents = SingleLiveEvent<LastVisitResult?>()

    /** Rate-and-review taps, with the visit to review (and its review, to edit). */
    fun lastVisitEvents(): LiveData<LastVisitState> = lastVisitEvents

    /** Taps on the second action: book again, or open the visit's metrics. */
    fun promoEvents(): LiveData<LastVisitResult?> = promoEvents

    fun bind(
        state: LastVisitState,
        statusItem: VisitStateUi.VisitStateItem? = null,
        logoUrl: String? = null,
        bookable: Boolean = true
    ) {
        lastVisit.value = state
        ratingVisible.value = state.rating != null
        actionButtonVisibility.value = View.VISIBLE
        avatarVisible.value = !state.imageUrl.isNullOrBlank()
        iconUrl.value = logoUrl
        iconVisible.value = !logoUrl.isNullOrBlank()
        // A status given to bind overrides the state's own.
        status.value = statusItem ?: state.status
        statusVisible.value = status.value != null
        secondaryButtonVisible.value = false
        viewModelScope.launch {
            // Takes the first list the reviews flow emits and picks the review whose locationId
            // equals the visit's visitId. A failure or no match keeps the state as bound.
            runCatching { getReviews().first().firstOrNull { it.locationId == state.visitId } }.getOrNull()?.let {
                lastVisit.value = state.copy(rating = it.rating, reviewId = it.id, review = it)
                ratingVisible.value = true
            }
            // A failed settings read counts as classes not shown.
            val classesShown = runCatching { getGymSettings.asSuspending().isClassesEnabled }.getOrDefault(false)
            // Metrics are looked up only when the global flags exist and enable them.
            metrics.value = if (globalFlags?.enableMetrics == true) loadMetrics(state) else null
            // For example, no metrics with bookable and classes shown makes the button visible,
            // and a tap books again. Found metrics make it visible regardless of the other two.
            secondaryButtonVisible.value = metrics.value != null || (bookable && classesShown)
        }
    }

    /** The metrics of the visit's class, or null when none were recorded (or the lookup failed). */
    private suspend fun loadMetrics(state: LastVisitState): AppointmentMetrics? = runCatching {
        // siteId is narrowed to Int for the request. Among the results, the one whose
        // appointmentId equals the visit id as a string is taken.
        getAppointmentsWithMetrics(MetricsRequest(state.siteId.toInt(), state.visitId.toString()))
            ?.firstOrNull { it.appointmentId == state.visitId.toString() }
    }.getOrNull()

    fun onActionButtonClick() {
        // Emits the visit as last stored, so a review found by bind travels with it for editing.
        lastVisit.value?.let { lastVisitEvents.value = it }
    }

    fun onSecondaryButtonClick() {
        val state = lastVisit.value ?: return
        // Metrics take priority: ShowMetrics when they were found, BookAgain otherwise.
        promoEvents.value = metrics.value?.let { LastVisitResult.ShowMetrics(state, it) } ?: LastVisitResult.BookAgain(state)
    }
}
