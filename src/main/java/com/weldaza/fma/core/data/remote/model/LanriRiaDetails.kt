/*
 * Models the class a visit books as Gson decodes it, with every field optional, and sorts the
 * class by where it takes place using the contentFormat text. The three checks compare that text
 * with private constants by exact, case-sensitive equality. A missing format makes only isInPerson
 * true. "Livestream:Other" makes only isOtherLivestream true. An unknown text such as "inperson"
 * or "Hybrid" makes all three false.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The class a visit books, as the visits API sends it.
 *
 * @property cancellabilityStatus how the booking can still be cancelled: "EarlyCancellable",
 * "LateCancellable" or "NotCancellable"
 * @property contentFormat where the class takes place: "InPerson", "Livestream:Lorrenor" (the
 * studio's own livestream) or "Livestream:Other" (another service's)
 * @property livestreamMeetingLink the link that joins the livestream; null for an in-person class
 */
data class LanriRiaDetails(
    @SerializedName("classId") val classId: Long? = null,
    @SerializedName("classInstanceId") val classInstanceId: Long? = null,
    @SerializedName("signedIn") val signedIn: Boolean? = null,
    @SerializedName("hasSubstituteStaff") val hasSubstituteStaff: Boolean? = null,
    @SerializedName("waitlisting") val waitlisting: Waitlisting? = null,
    @SerializedName("totalReviews") val totalReviews: Int? = null,
    @SerializedName("averageReviewRating") val averageReviewRating: Float? = null,
    @SerializedName("cancellabilityStatus") val cancellabilityStatus: String? = null,
    @SerializedName("contentFormat") val contentFormat: String? = null,
    @SerializedName("livestreamMeetingLink") val livestreamMeetingLink: String? = null,
) {
    /** True when the class takes place at the location; also when no format is sent. */
    fun isInPerson(): Boolean = contentFormat == null || contentFormat == IN_PERSON

    /**
     * True only for the exact text "Livestream:Lorrenor"; a null format gives false here, since
     * null counts as in person.
     */
    fun isLorrenorLivestream(): Boolean = contentFormat == LORRENOR_LIVESTREAM

    /**
     * Also an exact match, so any other non-null text that merely starts with "Livestream:" gives
     * false in all three checks.
     */
    fun isOtherLivestream(): Boolean = contentFormat == OTHER_LIVESTREAM

    /**
     * Private, so outside code reaches these values only through the three checks above.
     */
    private companion object {
        const val IN_PERSON = "InPerson"
        const val LORRENOR_LIVESTREAM = "Livestream:Lorrenor"
        const val OTHER_LIVESTREAM = "Livestream:Other"
    }
}
