package com.mindbodyonline.connect.api.model

import com.google.gson.annotations.SerializedName

/**
 * A user's client (subscriber) record at one site, as read from and written to
 * `User/{userId}/Subscriber/{subscriberid}`. Every field may be missing from the JSON; on writes a
 * null field is left out, so the server keeps what it has.
 */
data class UserProfile(
    @SerializedName("Id") val id: String? = null,
    @SerializedName("BirthDate") val birthDate: String? = null,
    @SerializedName("Address") val address: String? = null,
    @SerializedName("City") val city: String? = null,
    @SerializedName("State") val state: String? = null,
    @SerializedName("Zip") val zip: String? = null,
    @SerializedName("Country") val country: String? = null,
    @SerializedName("IsMarketingOptIn") val isMarketingOptIn: Boolean? = null,
    @SerializedName("Prefix") val prefix: String? = null,
    @SerializedName("FirstName") val firstName: String? = null,
    @SerializedName("MiddleName") val middleName: String? = null,
    @SerializedName("LastName") val lastName: String? = null,
    @SerializedName("Suffix") val suffix: String? = null,
    @SerializedName("Email") val email: String? = null,
    @SerializedName("MobilePhone") val mobilePhone: String? = null,
    @SerializedName("WorkPhone") val workPhone: String? = null,
    @SerializedName("ProfileImageUrl") val profileImageUrl: String? = null,
    @SerializedName("Gender") val gender: String? = null,
    @SerializedName("IsMale") val isMale: Boolean? = null,
    @SerializedName("CorporationNames") val corporationNames: String? = null,
    @SerializedName("HasCorporations") val hasCorporations: Boolean? = null,
    @SerializedName("Notes") val notes: String? = null,
    @SerializedName("Language") val language: String? = null,
    @SerializedName("Referrer") val referrer: String? = null,
    @SerializedName("PhotoRequired") val photoRequired: Boolean? = null,
    @SerializedName("MedicalAlert") val medicalAlert: String? = null,
    @SerializedName("PolicyDetails") val policyDetails: String? = null,
    @SerializedName("UnsubscribeEmail") val unsubscribeEmail: Boolean? = null,
    @SerializedName("UnsubscribeAllEmail") val unsubscribeAllEmail: Boolean? = null,
    @SerializedName("EmergencyContactName") val emergencyContactName: String? = null,
    @SerializedName("IsSmsReportingOptIn") val isSmsReportingOptIn: Boolean? = null,
    @SerializedName("Occupation") val occupation: String? = null,
    @SerializedName("BookerId") val bookerId: String? = null,
    @SerializedName("MemberType") val memberType: String? = null,
    @SerializedName("Tag") val tag: String? = null,
    @SerializedName("Status") val status: String? = null,
    @SerializedName("MemberSince") val memberSince: String? = null,
) {
    /** The same as [id]: the subscriber's client id at the site. */
    val subscriberId: String? get() = id

    /** The same as [address]. */
    val address1: String? get() = address

    /** The same as [zip]. */
    val postalCode: String? get() = zip
}
