/*
 * Holds a reviewable visit as an immutable value; every field has a default, so it can be built
 * with none given, and the type then defaults to a class review.
 */
package com.weldaza.fma.model.views

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * A visit that can be reviewed, as a review push or alarm hands it over (JSON in the
 * "ReviewEvent" extra): the visit's event, the user it belongs to and its studio.
 */
data class ReviewEvent(
    val eventId: Long = 0L,
    val userId: IdentityUserId? = null,
    val masterLocationId: Int = 0,
    val locationName: String? = null,
    val type: ReviewEventType = ReviewEventType.CLASS,
) {
    enum class ReviewEventType {
        CLASS,
        APPOINTMENT
    }
}
