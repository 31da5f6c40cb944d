/*
 * Loads the metrics of one class visit and publishes them as graph states. load starts a coroutine
 * in viewModelScope and asks GetAppointmentsWithMetrics for the appointments at the current site.
 * It keeps the first appointment whose appointmentId equals the class id and turns its
 * checkoutUiState into graphs through buildGraphMap. The list goes out through graphs, and any
 * failure or missing piece on the way ends as an empty list.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.metrics.mapping.buildGraphMap
import com.weldaza.fma.feature.performancemetrics.domain.interactor.GetAppointmentsWithMetrics
import credentials.CredentialsManager
import kotlinx.coroutines.launch
import requests.MetricsRequest
import viewstate.GraphState

/**
 * The metrics recorded in one class visit, read from the metrics API for the selected site: one
 * graph state a graph (effort and heart rate); none when the class has no metrics or they could
 * not be read.
 */
class PerformanceMetricsViewModel(
    private val getAppointmentsWithMetrics: GetAppointmentsWithMetrics,
    private val credentialsManager: CredentialsManager,
) : ViewModel() {

    private val mutableGraphs = MutableLiveData<List<GraphState>>()
    val graphs: LiveData<List<GraphState>> = mutableGraphs

    /** Loads the metrics of the class instance (appointment) [classId]. */
    fun load(classId: String) {
        viewModelScope.launch {
            // runCatching turns an exception from the interactor into null, so a failed read
            // publishes an empty list instead of ending the coroutine with an error.
            val metrics = runCatching {
                // With no current site, the request is sent with site id 0.
                getAppointmentsWithMetrics(MetricsRequest(credentialsManager.getCurrentSiteId() ?: 0, classId))
            }.getOrNull()?.firstOrNull { it.appointmentId == classId }?.checkoutUiState
            // orEmpty means every load ends by setting a value, so observers always hear back; for
            // example, no appointment matching the id gives an empty list.
            mutableGraphs.value = metrics?.buildGraphMap()?.values?.toList().orEmpty()
        }
    }
}
