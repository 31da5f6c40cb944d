/*
 * A mutable Gson model. SerializedName maps each property to the API's capitalised key, and any
 * key that is absent leaves the default in place.
 */
package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/**
 * A staff member as the legacy API sends it; the fields are set one by one by the mappers.
 */
class Staff {
    @SerializedName("Id") var id: Long = 0
    @SerializedName("FirstName") var firstName: String? = null
    @SerializedName("LastName") var lastName: String? = null
    @SerializedName("Email") var email: String? = null
    @SerializedName("ImageUrl") var imageUrl: String? = null
    @SerializedName("Gender") var gender: String? = null
    @SerializedName("Bio") var bio: String? = null
    @SerializedName("IsAssistant") var isAssistant: Boolean = false
    /**
     * Nullable, unlike isAssistant, so a missing key can be told apart from false.
     */
    @SerializedName("IsReservationStaff") var isReservationStaff: Boolean? = null
}
