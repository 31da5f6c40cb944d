package request

import com.google.gson.annotations.SerializedName

/**
 * A report that a review is abusive: who reports it, from which app, for which business owner,
 * and the review itself.
 */
data class AbuseReportRequest(
    @SerializedName("userId") val userId: String,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("email") val email: String,
    @SerializedName("source") val source: String,
    @SerializedName("appName") val appName: String,
    @SerializedName("ownerId") val ownerId: String,
    @SerializedName("rating") val rating: ReportedRating,
) {
    /** The reported review as sent: its id, star rating and text. */
    data class ReportedRating(
        @SerializedName("id") val id: Long,
        @SerializedName("rating") val rating: Int,
        @SerializedName("text") val text: String,
    )
}
