package repository

import app.data.repository.DataSource2
import app.metrics.request.AppointmentsWithMetricsRequest
import app.metrics.request.PerformanceMetricsRequest
import entity.AppointmentMetrics
import entity.CheckoutUiState

/**
 * A client's workout metrics: those of one visit, and the list of classes with metrics.
 */
interface PerformanceMetricsRepository {
    /** The zones and recorded values of the visit [visitId]. */
    suspend fun getPerformanceMetrics(
        clientId: String,
        visitId: Long,
        requestParams: PerformanceMetricsRequest,
    ): CheckoutUiState

    /**
     * The client's classes with metrics; [source] picks between the remote, the cache, or the cache
     * with the remote as fallback. Null when the remote had nothing to give.
     */
    suspend fun getAppointmentsWithMetrics(
        clientId: String,
        requestParams: AppointmentsWithMetricsRequest,
        source: DataSource2,
    ): List<AppointmentMetrics>?
}
