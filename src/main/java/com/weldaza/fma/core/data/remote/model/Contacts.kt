package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The contact section of a gym's info, as the server sends it.
 */
data class Contacts(
    @SerializedName("Contact") val contact: Contact? = null,
)

/**
 * A gym's contact details and opening hours (one text per weekday), as the server sends them.
 */
data class Contact(
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("Address2") val address2: String? = null,
    @SerializedName("Comments") val comments: String? = null,
    @SerializedName("Latitude") val latitude: Double? = null,
    @SerializedName("Longitude") val longitude: Double? = null,
    @SerializedName("Phone") val phone: String? = null,
    @SerializedName("Email") val email: String? = null,
    @SerializedName("Website") val website: String? = null,
    @SerializedName("Monday") val monday: String? = null,
    @SerializedName("Tuesday") val tuesday: String? = null,
    @SerializedName("Wednesday") val wednesday: String? = null,
    @SerializedName("Thursday") val thursday: String? = null,
    @SerializedName("Friday") val friday: String? = null,
    @SerializedName("Saturday") val saturday: String? = null,
    @SerializedName("Sunday") val sunday: String? = null,
    @SerializedName("ExtraLinks") val extraLinks: List<ExtraLink>? = null,
    @SerializedName("SiteId") val siteId: String? = null,
    @SerializedName("SiteLocationId") val siteLocationId: String? = null,
)
