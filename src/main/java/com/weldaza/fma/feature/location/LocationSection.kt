/*
 * Names the location-list groups and pairs each group with its rows; MultiLocationSelectorView
 * shows the sections in the order of its list.
 */
package com.weldaza.fma.feature.location

import ui.ClassItemModel

/** The groups of the location list, in the order they are shown. */
enum class LocationCategory {
    CURRENT_LOCATION,
    FAVORITES,
    NEAR_ME,
}

/** One group of the location list and its rows. */
data class LocationSection(
    val category: LocationCategory,
    val items: List<ClassItemModel>,
)
