package model

import com.weldaza.fma.core.domain.WapLocationEntity

/**
 * One location of the location picker's list and map: the [place], its distance from the user as
 * shown ([distance], empty when unknown) and as a number ([distanceRaw]), and whether it is the
 * location chosen.
 */
data class LocationListItem(
    val distance: String,
    val distanceRaw: Double,
    val place: WapLocationEntity,
    val isSelected: Boolean = false,
) {
    /** The same as [place]. */
    val location: WapLocationEntity get() = place

    /** The line under the address: the distance, empty when unknown. */
    val subtitle: String get() = distance
}
