/*
 * Retrofit interface for a site's appointment booking calls, each suspending until the reply is
 * parsed. Path placeholders are filled by name; some ids are passed as strings and others as
 * numbers, and all end up as text in the URL. A query parameter passed as null is left out of the
 * URL, so a null test sends no test flag. StaffBookableTimeRanges holds the bookable-times reply,
 * and BookableTimesMapper.map reads it.
 */
package appointmentservices

import com.google.gson.annotations.SerializedName
import com.weldaza.fma.core.data.remote.model.ConnectStaffModel
import com.mindbodyonline.domain.apiModels.AppointmentBookedResponse
import com.mindbodyonline.domain.apiModels.BookAppointmentModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The appointment API of a site (ids are the site's own numeric ids): the staff's bookable time
 * ranges for a session type, booking, and the site's staff.
 */
interface AppointmentRestService {

    /** The staff who give [sessionTypeId] at [locationId]. */
    @GET("appointments/sites/{siteId}/locations/{locationId}/sessiontypes/{sessionTypeId}/staff")
    suspend fun getStaffForSessionType(
        @Path("siteId") siteId: Long,
        @Path("locationId") locationId: Long,
        @Path("sessionTypeId") sessionTypeId: Int,
    ): List<ConnectStaffModel>

    /**
     * Fetches one staff member by numeric id within the site.
     */
    @GET("staff/sites/{siteId}/staff/{staffId}")
    suspend fun getStaff(
        @Path("siteId") siteId: String,
        @Path("staffId") staffId: Long,
    ): ConnectStaffModel

    /** The first [pageSize] staff members of the site. */
    @GET("staff/sites/{siteId}/staff")
    suspend fun getStaffPage(
        @Path("siteId") siteId: String,
        @Query("pageSize") pageSize: Int,
    ): List<ConnectStaffModel>

    /**
     * The start and end times are sent exactly as given, so the caller must format them. Each
     * element of staffIds becomes its own staffIds query parameter.
     */
    @GET("appointments/sites/{siteId}/locations/{locationId}/sessiontypes/{sessionTypeId}/bookabletimes")
    suspend fun getStaffBookableTimeRanges(
        @Path("siteId") siteId: String,
        @Path("locationId") locationId: Int,
        @Path("sessionTypeId") sessionTypeId: Int,
        @Query("startDateTime") startDateTime: String,
        @Query("endDateTime") endDateTime: String,
        @Query("staffIds") staffIds: Array<Long>?,
    ): StaffBookableTimeRanges

    /** Books [appointments] for [userId]; [test] asks the server only to check them. */
    @POST("appointments/sites/{siteId}/locations/{locationId}/clients/{userId}/appointments")
    suspend fun bookAppointment(
        @Path("siteId") siteId: String,
        @Path("locationId") locationId: String,
        @Path("userId") userId: String,
        @Query("test") test: Boolean?,
        @Body appointments: Array<BookAppointmentModel>,
    ): AppointmentBookedResponse
}

/** Each staff member's free time ranges, and the server's reasons when there are none. */
data class StaffBookableTimeRanges(
    @SerializedName("TimeRanges") val timeRanges: List<StaffTimeRangeResponse>? = null,
    @SerializedName("Errors") val errors: List<String>? = null,
) {
    /**
     * Gson fills the fields from the capitalised JSON names. Ranges with a missing start or end
     * keep null there, and BookableTimesMapper.map drops them.
     */
    data class StaffTimeRangeResponse(
        @SerializedName("StaffId") val staffId: Long = 0,
        @SerializedName("StartDateTime") val startDateTime: String? = null,
        @SerializedName("EndDateTime") val endDateTime: String? = null,
    )
}
