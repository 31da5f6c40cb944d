/*
 * Checks groupLocations, which splits location rows into ordered sections: the selected location,
 * then favorites, then the remaining rows as near me. It also checks the countFavorites and
 * countItems helpers over the result. Rows differ only in id and favorite flag, so section
 * membership and order depend on those and on input order alone.
 */
package com.weldaza.fma.feature.location.util

import com.weldaza.fma.feature.location.LocationCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ui.ClassItemModel

class LocationGrouperTest {

    /**
     * Rows carry no distance, so nothing but id, favorite flag and list position can steer the
     * grouping.
     */
    private fun row(id: Long, favorite: Boolean = false) = ClassItemModel(
        id = id,
        locationName = "Studio $id",
        city = "Town",
        state = "ST",
        isFavorite = favorite,
        distance = null,
        distanceValue = null,
    )

    @Test
    fun `the selected location comes first, then favorites, then the others`() {
        val rows = listOf(row(1), row(2, favorite = true), row(3), row(4, favorite = true))

        // Id 3 is not a favorite, yet it is pulled out into the current section; the favorites 2
        // and 4 keep their input order.
        val sections = groupLocations(rows, selectedLocationId = 3)

        assertEquals(
            listOf(LocationCategory.CURRENT_LOCATION, LocationCategory.FAVORITES, LocationCategory.NEAR_ME),
            sections.map { it.category },
        )
        assertEquals(listOf(3L), sections[0].items.map { it.id })
        assertEquals(listOf(2L, 4L), sections[1].items.map { it.id })
        assertEquals(listOf(1L), sections[2].items.map { it.id })
    }

    @Test
    fun `a selected favorite is listed only as the current location`() {
        // Row 1 is both selected and a favorite: it must appear once only, so the favorites
        // section disappears and its count is zero.
        val sections = groupLocations(listOf(row(1, favorite = true), row(2)), selectedLocationId = 1)

        assertEquals(listOf(LocationCategory.CURRENT_LOCATION, LocationCategory.NEAR_ME), sections.map { it.category })
        assertEquals(0, sections.countFavorites())
    }

    @Test
    fun `an unknown selected id leaves every row in the other groups and empty groups are left out`() {
        val sections = groupLocations(listOf(row(1), row(2)), selectedLocationId = 99)

        assertEquals(listOf(LocationCategory.NEAR_ME), sections.map { it.category })
        assertEquals(2, sections.countItems())
        // An empty input yields no sections at all, rather than three empty ones.
        assertTrue(groupLocations(emptyList(), selectedLocationId = 1).isEmpty())
    }

    @Test
    fun `near me keeps the first ten in input order and the counts follow the sections`() {
        val rows = (1L..15L).map { row(it) } + row(20, favorite = true) + row(21, favorite = true)

        // Selecting 1 removes it from the plain rows, so near me starts at 2. Of the fourteen
        // left, the first ten (2 to 11) are kept and 12 to 15 are dropped.
        val sections = groupLocations(rows, selectedLocationId = 1)

        val nearMe = sections.single { it.category == LocationCategory.NEAR_ME }
        assertEquals((2L..11L).toList(), nearMe.items.map { it.id })
        // Favorites 20 and 21 still count even though they come after the capped rows in the
        // input.
        assertEquals(2, sections.countFavorites())
        // current 1 + favorites 2 + near me capped at 10
        assertEquals(13, sections.countItems())
    }
}
