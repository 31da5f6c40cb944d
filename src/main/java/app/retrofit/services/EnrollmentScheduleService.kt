/*
 * Retrofit endpoint for a class schedule's enrollment schedule. It returns a Response, so callers
 * read the HTTP status themselves instead of getting an exception.
 */
package app.retrofit.services

import com.mindbodyonline.connect.api.model.GetEnrollmentScheduleResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface EnrollmentScheduleService {
    @GET("Enrollment/{classScheduleId}/Schedule")
    suspend fun getEnrollmentSchedule(
        @Header("siteId") siteId: String,
        @Path("classScheduleId") classScheduleId: String
    ): Response<GetEnrollmentScheduleResponse>
}
