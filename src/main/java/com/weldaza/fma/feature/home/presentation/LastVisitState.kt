package com.weldaza.fma.feature.home.presentation

import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.VisitEntity

/**
 * What the last-visit card shows: the visit's title and subtitle, the staff image, and the rating
 * and review the client left (both null until the visit is rated).
 */
data class LastVisitState(
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
    val rating: Int?,
    val reviewId: Long?,
    // The visit the card is for (its class instance), to book again or read its metrics.
    val visitId: Long = 0,
    val classId: Long = 0,
    val siteId: Long = 0,
    val status: VisitStateUi.VisitStateItem? = null,
    // The visit as the rate-and-review dialog takes it, and the client's review of it once looked up.
    val visit: VisitEntity? = null,
    val review: Review? = null,
)
