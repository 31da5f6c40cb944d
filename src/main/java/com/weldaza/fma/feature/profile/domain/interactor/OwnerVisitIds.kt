package com.weldaza.fma.feature.profile.domain.interactor

/** The ids of the visits an owner (a site's owner account) holds. */
data class OwnerVisitIds(val visitIds: List<Long>)
