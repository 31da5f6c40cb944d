package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * A client's review (star rating and text) of a class, appointment or enrollment.
 *
 * @property rating the star rating given
 * @property reviewReply the business's reply, if any
 * @property upVotes how many users found the review helpful
 * @property downVotes how many users found it not helpful
 * @property locationId the visit the review was written for
 * @property locationName the name of that visit
 */
@Parcelize
data class Review(
    val id: Long,
    val rating: Int,
    val reviewType: ReviewTypeEntity?,
    val reviewText: String,
    val reviewReply: ReviewResponseOption,
    val createdDate: Date?,
    val upVotes: Int,
    val downVotes: Int,
    val associatedClass: ClassSchedule2,
    val associatedStaff: StaffMember,
    val associatedReviewer: ConnectUserProfile,
    val locationId: Long,
    val locationName: String,
) : Parcelable {
    /** The same as [reviewText]. */
    val text: String get() = reviewText

    /** The same as [createdDate]. */
    val date: Date? get() = createdDate

    /** The same as [rating]: the stars given. */
    val stars: Int get() = rating

    /** The same as [associatedReviewer]: who wrote the review. */
    val rater: ConnectUserProfile get() = associatedReviewer

    /** The same as [locationName]: the name of the visit reviewed. */
    val visitName: String get() = locationName

    /** The same as [associatedStaff]: the staff member of the visit. */
    val staff: StaffMember get() = associatedStaff
}
