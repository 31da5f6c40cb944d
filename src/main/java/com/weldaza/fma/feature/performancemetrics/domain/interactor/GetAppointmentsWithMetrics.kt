package com.weldaza.fma.feature.performancemetrics.domain.interactor

import app.data.repository.DataSource2
import app.metrics.request.AppointmentsWithMetricsRequest
import credentials.CredentialsManager
import entity.AppointmentMetrics
import repository.PerformanceMetricsRepository
import requests.MetricsRequest

/**
 * The signed-in client's classes of one site with the metrics recorded in them, read fresh from the
 * metrics API (every page) for the studio location the session is on.
 */
class GetAppointmentsWithMetrics(
    private val performanceMetricsRepository: PerformanceMetricsRepository,
    private val credentialsManager: CredentialsManager,
) {
    /**
     * Null when nobody is signed in (no client to ask for) or the API has no classes with metrics;
     * a failed call throws.
     */
    suspend operator fun invoke(request: MetricsRequest): List<AppointmentMetrics>? {
        val clientId = credentialsManager.getSubscriberClientId()?.value ?: return null
        val locationId = credentialsManager.getCurrentSite().locationId ?: 0
        return performanceMetricsRepository.getAppointmentsWithMetrics(
            clientId = clientId,
            requestParams = AppointmentsWithMetricsRequest(
                facilityExternalId = request.siteId.toLong(),
                facilityLocationExternalId = locationId.toLong(),
                appointmentExternalIds = request.appointmentIds,
                includeMetrics = true,
            ),
            source = DataSource2.RemoteSourceNoCache,
        )
    }
}
