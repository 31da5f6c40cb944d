/*
 * Checks that groupIntoServiceTypes puts appointment services into one section per category, sorts
 * the items in each section by name and keeps each item's category id; an empty list gives no
 * sections.
 */
package app.service.viewdata

import app.booking.service.AppointmentService
import org.junit.Assert.assertEquals
import org.junit.Test

class ServiceTypeMapperTest {

    /**
     * Only the id, name and category vary; the other arguments are fixed.
     */
    private fun service(id: Int, name: String, groupId: Int, groupName: String) =
        AppointmentService(id, name, null, 60, true, groupId, groupName)

    @Test
    fun servicesAreGroupedByCategoryAndSortedByName() {
        val groups = listOf(
            service(1, "Massage", 20, "Spa"),
            service(2, "Assessment", 10, "Fitness"),
            service(3, "Facial", 20, "Spa"),
            service(4, "Personal Training", 10, "Fitness"),
        ).groupIntoServiceTypes()

        // Fitness, category 10, comes before Spa, category 20, although the input starts with a
        // Spa service.
        assertEquals(listOf("Fitness", "Spa"), groups.map { it.headerText })
        assertEquals(listOf("Assessment", "Personal Training"), groups[0].items.map { it.name })
        assertEquals(listOf("Facial", "Massage"), groups[1].items.map { it.name })
        assertEquals(listOf(20, 20), groups[1].items.map { it.categoryId })
        assertEquals(emptyList<ServiceTypeViewData>(), emptyList<AppointmentService>().groupIntoServiceTypes())
    }
}
