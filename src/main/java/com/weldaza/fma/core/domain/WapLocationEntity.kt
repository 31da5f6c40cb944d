/*
 * Holds one location's address, coordinates, site and location ids, and favorite flag.
 */
package com.weldaza.fma.core.domain

/**
 * The distance defaults to null, so it can be absent when built.
 */
data class WapLocationEntity(
    val id: Long,
    val locationName: String,
    val country: String,
    val city: String,
    val state: String,
    val address: String,
    val siteId: Long,
    val locationId: Long,
    val latitude: Double,
    val longitude: Double,
    val isFavorite: Boolean,
    val distance: Double? = null
) {
    /** The same as [id]. */
    val entityId: Long get() = id
}
