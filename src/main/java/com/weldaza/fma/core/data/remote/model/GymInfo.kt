package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A gym's info, as the server sends it: its contact section, its settings, its live edit button,
 * its promo groups and its location (with the location's time zone). The site and the location
 * within it are those of the contact section.
 */
data class GymInfo(
    @SerializedName("contacts") val contacts: Contacts? = null,
    @SerializedName("settings") val settings: GymSettings? = null,
    @SerializedName("liveEdit") val liveEdit: GymLiveEdit? = null,
    @SerializedName("promoGroups") val promoGroups: List<PromoGroup>? = null,
    @SerializedName("location") val location: Location? = null,
) {
    /** The contact details of the contact section, null when it is missing. */
    val contact: Contact? get() = contacts?.contact

    /** The site id of the contact section, 0 when it is missing or not a number. */
    val siteId: Long get() = contacts?.contact?.siteId?.toLongOrNull() ?: 0L

    /** The location id within the site, 0 when it is missing or not a number. */
    val siteLocationId: Int get() = contacts?.contact?.siteLocationId?.toIntOrNull() ?: 0
}

/**
 * A group of promotions of a gym, as the server sends it.
 */
data class PromoGroup(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
)
