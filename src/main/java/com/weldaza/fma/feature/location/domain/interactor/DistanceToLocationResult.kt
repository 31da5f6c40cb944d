/*
 * Typed wrapper over a location-to-string map that delegates all Map operations to it.
 */
package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.WapLocationEntity

@JvmInline
value class DistanceToLocationResult(private val value: Map<WapLocationEntity, String>) : Map<WapLocationEntity, String> by value
