/*
 * Converts appointment services into category sections for display. Each service becomes an item
 * and joins the section whose first item has the same category id. If no section matches, a new
 * one is created and titled with that service's group name.
 */
package app.service.viewdata

import app.booking.service.AppointmentService

private fun AppointmentService.toServiceItemViewData() =
    ServiceItemViewData(
        id = id,
        name = name,
        description = description,
        categoryId = serviceGroupId,
        defaultDuration = defaultDuration,
        categoryName = serviceGroupName
    )

// Groups services by category; items are sorted by name and groups by header text.
internal fun List<AppointmentService>.groupIntoServiceTypes(): List<ServiceTypeViewData> {
    val serviceTypes = mutableListOf<ServiceTypeViewData>()
    forEach { service ->
        val item = service.toServiceItemViewData()
        // Reading items[0] is safe because every section is created holding one item. A service
        // with category 3 joins the first section whose first item also has category 3.
        val serviceType = serviceTypes.firstOrNull { it.items[0].categoryId == item.categoryId }
        serviceType?.items?.add(item)
            ?: serviceTypes.add(ServiceTypeViewData(service.serviceGroupName, mutableListOf(item)))
    }
    serviceTypes.forEach { it.items.sortBy { service -> service.name } }
    serviceTypes.sortBy { it.headerText }

    return serviceTypes
}
