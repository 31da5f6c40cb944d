package metricsv1

import com.mindbodyonline.fitmetrix.api.model.performancemetricsv2.WorkoutMetrics
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The metrics API, version 1: the metrics of one visit of a client.
 */
interface PerformanceMetricsV1Service {
    /**
     * The query holds the facility and location ids (see PerformanceMetricsRequest.toQueryMap).
     * A failed call throws retrofit2.HttpException.
     */
    @GET("v1/clients/{clientId}/visits/{visitId}/metrics")
    suspend fun getPerformanceMetrics(
        @Path("clientId") clientId: String,
        @Path("visitId") visitId: Long,
        @QueryMap query: Map<String, String>,
    ): WorkoutMetrics
}
