package metricsv2

import com.mindbodyonline.fitmetrix.api.model.performancemetricsv2.AppointmentWithMetrics
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The metrics API, version 2: a client's classes with their metrics, one page a call.
 */
interface PerformanceMetricsV2Service {
    /**
     * The query holds the facility ids, filters and the page (see
     * AppointmentsWithMetricsRequest.toQueryMap); a page shorter than the page size is the last.
     */
    @GET("v2/clients/{clientId}/appointments")
    suspend fun getAppointmentsWithMetrics(
        @Path("clientId") clientId: String,
        @QueryMap query: Map<String, String>,
    ): Response<List<AppointmentWithMetrics>>
}
