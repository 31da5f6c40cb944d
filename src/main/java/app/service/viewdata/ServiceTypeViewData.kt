/*
 * Pairs a section header with a mutable list of service items that grows and is sorted during
 * grouping.
 */
package app.service.viewdata

data class ServiceTypeViewData(
    val headerText: String,
    val items: MutableList<ServiceItemViewData>
)
