package com.weldaza.fma.feature.home.presentation

/**
 * What the last-visit card shows: the visit's title and subtitle, the staff image, and the rating
 * and review the client left (both null until the visit is rated).
 */
data class LastVisitState(
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
    val rating: Int?,
    val reviewId: Long?
)
