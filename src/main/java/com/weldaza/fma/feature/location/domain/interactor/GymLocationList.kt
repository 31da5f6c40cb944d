package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.WapLocationEntity

/** The gyms whose distances [GetDistanceToLocation] measures. */
typealias GymLocationList = List<WapLocationEntity>

/** Each gym with its formatted distance; the result of [GetDistanceToLocation]. */
typealias DistanceResult = DistanceToLocationResult
