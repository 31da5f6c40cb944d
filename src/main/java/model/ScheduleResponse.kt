package model

import com.google.gson.annotations.SerializedName

/**
 * The class schedule of a site as the schedule service answers it: one entry per class occurrence.
 */
class ScheduleResponse(val classes: List<ScheduleClass>)

/**
 * One class occurrence of the schedule. Times are local times of the class's location
 * ("yyyy-MM-dd'T'HH:mm:ss"); the booking flags are only sent for a signed-in client, the description
 * and the location's address only by the one-class call.
 */
data class ScheduleClass(
    @SerializedName("Id") val id: String,
    @SerializedName("SourceId") val sourceId: Long,
    @SerializedName("Name") val name: String,
    @SerializedName("LocationId") val locationId: String?,
    @SerializedName("LocationSourceId") val locationSourceId: Int?,
    @SerializedName("LocationName") val locationName: String?,
    @SerializedName("TimeZoneId") val timeZoneId: String?,
    @SerializedName("StaffId") val staffId: String?,
    @SerializedName("StaffName") val staffName: String?,
    @SerializedName("StartDateTime") val startDateTime: String,
    @SerializedName("EndDateTime") val endDateTime: String,
    @SerializedName("Capacity") val capacity: Int,
    @SerializedName("SpotsTaken") val spotsTaken: Int,
    @SerializedName("SpotsLeft") val spotsLeft: Int,
    @SerializedName("WaitlistSize") val waitlistSize: Int,
    @SerializedName("WaitlistCapacity") val waitlistCapacity: Int?,
    @SerializedName("IsBooked") val isBooked: Boolean?,
    @SerializedName("IsWaitlisted") val isWaitlisted: Boolean?,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("City") val city: String? = null,
    @SerializedName("StateProvince") val stateProvince: String? = null,
    @SerializedName("Country") val country: String? = null,
)
