package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A staff member as the connect API lists it.
 *
 * @property offersClasses true when the staff member teaches classes
 * @property offersAppointments true when the staff member takes appointments
 */
data class ConnectStaffModel(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("bio") val bio: String?,
    @SerializedName("sortOrder") val sortOrder: Int = 0,
    @SerializedName("offersClasses") val offersClasses: Boolean = false,
    @SerializedName("offersAppointments") val offersAppointments: Boolean = false,
)
