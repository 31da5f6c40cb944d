package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A client's review of a class visit, as the API sends it, with the business's reply if any.
 */
data class Rating(
    @SerializedName("Id") val id: Long = 0,
    @SerializedName("Rating") val rating: Int = 0,
    @SerializedName("ReviewTypeId") val reviewTypeId: Int? = null,
    @SerializedName("ReviewText") val reviewText: String? = null,
    @SerializedName("ReviewResponse") val reviewResponse: ReviewResponse? = null,
    @SerializedName("CreatedDate") val createdDate: Date? = null,
    @SerializedName("UpVotes") val upVotes: Int = 0,
    @SerializedName("DownVotes") val downVotes: Int = 0,
    @SerializedName("SiteId") val siteId: Int = 0,
    @SerializedName("LocationId") val locationId: Int = 0,
    @SerializedName("MasterLocationId") val masterLocationId: Int? = null,
    @SerializedName("StaffId") val staffId: Long = 0,
    @SerializedName("StaffName") val staffName: String? = null,
    @SerializedName("UserId") val userId: String = "",
    @SerializedName("UserFirstName") val userFirstName: String? = null,
    @SerializedName("UserLastName") val userLastName: String? = null,
    @SerializedName("UserImageUrl") val userImageUrl: String? = null,
    @SerializedName("VisitId") val visitId: Long = 0,
    @SerializedName("VisitName") val visitName: String? = null,
)
