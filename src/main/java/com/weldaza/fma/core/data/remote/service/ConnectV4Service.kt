/*
 * Declares the Retrofit calls for a site's appointment catalog and the Gson models they decode
 * into. Both calls return a Response, so an HTTP error status arrives as a response with a null
 * body instead of throwing, and callers must check isSuccessful. The add-on call narrows to one
 * location as well as one appointment type. Path ids are strings, so numeric ids such as
 * AppointmentServiceResponse.id must be turned into text first.
 */
package com.weldaza.fma.core.data.remote.service

import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The site's appointment catalog: its appointment services and the add-ons of one of them. */
interface ConnectV4Service {

    /**
     * Returns the raw Response, so a non-2xx status does not throw, though a network failure still
     * does.
     */
    @GET("appointments/sites/{siteId}/services")
    suspend fun getAppointmentServices(
        @Path("siteId") siteId: String,
    ): Response<List<AppointmentServiceResponse>>

    @GET("appointments/sites/{siteId}/locations/{locationId}/services/{appointmentTypeId}/addOns")
    suspend fun getAppointmentAddOnServices(
        @Path("siteId") siteId: String,
        @Path("locationId") locationId: String,
        @Path("appointmentTypeId") appointmentTypeId: String,
    ): Response<List<AddOnServiceResponse>>
}

/**
 * Id defaults to 0 when the JSON leaves it out, so a 0 here can mean that no id was sent.
 */
data class AppointmentServiceResponse(
    @SerializedName("Id") val id: Int = 0,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("DefaultDuration") val defaultDuration: Int? = null,
    @SerializedName("BookableOnline") val bookableOnline: Boolean? = null,
    @SerializedName("ServiceGroupId") val serviceGroupId: Int? = null,
    @SerializedName("ServiceGroupName") val serviceGroupName: String? = null,
)

/**
 * The ids here are text, unlike the integer ids of AppointmentServiceResponse, and every field may
 * be null.
 */
data class AddOnServiceResponse(
    @SerializedName("StandardId") val standardId: String? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("ServiceCategoryId") val serviceCategoryId: String? = null,
    @SerializedName("DurationInMinutes") val durationInMinutes: Int? = null,
    @SerializedName("IsBookableOnline") val isBookableOnline: Boolean? = null,
    @SerializedName("StaffSpecificationIds") val staffSpecificationIds: List<String>? = null,
)
