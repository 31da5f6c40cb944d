package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/**
 * A user's profile as the connect API sends it; every field may be missing.
 *
 * @property username the e-mail address the user signs in with
 * @property birthday the birth date as text, in the API's date-time or plain date form
 */
data class RemoteConnectUserProfile(
    @SerializedName("Id") val id: String,
    @SerializedName("Username") val username: String? = null,
    @SerializedName("Firstname") val firstname: String? = null,
    @SerializedName("Lastname") val lastname: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("City") val city: String? = null,
    @SerializedName("State") val state: String? = null,
    @SerializedName("Zip") val zip: String? = null,
    @SerializedName("Gender") val gender: String? = null,
    @SerializedName("Country") val country: String? = null,
    @SerializedName("IsMarketingOptIn") val isMarketingOptIn: Boolean? = null,
    @SerializedName("MobilePhone") val mobilePhone: String? = null,
    @SerializedName("ProfileImageUrl") val profileImageUrl: String? = null,
    @SerializedName("CorporationNames") val corporationNames: List<String>? = null,
    @SerializedName("Birthday") val birthday: String? = null,
)
