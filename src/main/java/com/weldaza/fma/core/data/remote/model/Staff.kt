package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A staff member as the older visits API sends it.
 *
 * @property isReservationStaff true when the staff member teaches reservable classes
 */
data class Staff(
    @SerializedName("id") val id: Long?,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("bio") val bio: String?,
    @SerializedName("isAssistant") val isAssistant: Boolean?,
    @SerializedName("isReservationStaff") val isReservationStaff: Boolean?,
)
