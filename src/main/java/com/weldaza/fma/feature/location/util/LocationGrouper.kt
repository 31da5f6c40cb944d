/*
 * Splits a flat list of location items into ordered picker sections and counts what those sections
 * hold. groupLocations builds up to three sections in a fixed order: the selected location alone,
 * then favorites, then at most ten non-favorites, and it drops any group that is empty. The count
 * helpers read that section list, and the nullable overloads give zero before any data exists.
 */
package com.weldaza.fma.feature.location.util

import com.weldaza.fma.feature.location.LocationCategory
import com.weldaza.fma.feature.location.LocationSection
import model.LocationQuickPickerItemState
import ui.ClassItemModel

internal fun groupLocations(locationItems: List<ClassItemModel>, selectedLocationId: Long): List<LocationSection> {
    // find takes the first item with a matching id; if none matches, currentLocation is null and
    // no current section is added.
    val currentLocation = locationItems.find { it.id == selectedLocationId }
    // Every item sharing the selected id is removed here, duplicates included, so it appears only
    // in the current section.
    val otherLocations = locationItems.filter { it.id != currentLocation?.id }

    // groupBy keeps input order within each group, and a key is present only if some item has that
    // value.
    val groupedLocations = otherLocations.groupBy { it.isFavorite }
    val sections = mutableListOf<LocationSection>()

    currentLocation?.let {
        sections.add(
            LocationSection(
                category = LocationCategory.CURRENT_LOCATION,
                items = listOf(it)
            )
        )
    }

    groupedLocations[true]?.takeIf { it.isNotEmpty() }?.let { favorites ->
        sections.add(
            LocationSection(
                category = LocationCategory.FAVORITES,
                items = favorites
            )
        )
    }

    // Non-favorites are labelled NEAR_ME and capped at ten in input order; for example, 25
    // non-favorites yield a section holding the first 10.
    groupedLocations[false]?.takeIf { it.isNotEmpty() }?.let { nonFavorites ->
        sections.add(
            LocationSection(
                category = LocationCategory.NEAR_ME,
                items = nonFavorites.take(10)
            )
        )
    }

    return sections
}

/**
 * Returns zero when there is no FAVORITES section, which groupLocations omits when no remaining
 * item is a favorite.
 */
internal fun List<LocationSection>.countFavorites(): Int {
    return find { it.category == LocationCategory.FAVORITES }
        ?.items
        ?.size
        ?: 0
}

/**
 * Total across all sections, so the current location entry is counted too.
 */
internal fun List<LocationSection>.countItems(): Int =
    flatMap { it.items }.size

/** How many locations [sections] list; none while there are no sections. */
internal fun countOrZero(sections: List<LocationSection>?): Int = sections?.countItems() ?: 0

/** How many locations the quick picker lists; none before they are loaded. */
@JvmName("countQuickPickerItemsOrZero")
internal fun countOrZero(items: List<LocationQuickPickerItemState>?): Int = items?.size ?: 0
