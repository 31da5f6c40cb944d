/*
 * Retrofit interface for reading and cancelling one visit, with both calls on the same path and
 * the ids sent as strings in the URL.
 */
package appointmentservices

import com.mindbodyonline.domain.apiModels.GetAppointmentResponse
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path

/** A client's booked appointment (a visit) at a site: read it or cancel it. */
interface AppointmentConnectService {

    /**
     * Placeholders are filled by name, so the parameter order does not have to match the order in
     * the path.
     */
    @GET("appointments/sites/{siteId}/clients/{userId}/visits/{visitId}")
    suspend fun getAppointment(
        @Path("siteId") siteId: String,
        @Path("visitId") visitId: String,
        @Path("userId") userId: String,
    ): GetAppointmentResponse

    /**
     * Returns the raw Response, so a non-2xx reply does not throw; the caller must check the
     * status itself.
     */
    @DELETE("appointments/sites/{siteId}/clients/{userId}/visits/{visitId}")
    suspend fun cancelAppointment(
        @Path("siteId") siteId: String,
        @Path("visitId") visitId: String,
        @Path("userId") userId: String,
    ): Response<Unit>
}
