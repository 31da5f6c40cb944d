/*
 * Holds one service's display fields, with the category id and name used for grouping.
 */
package app.service.viewdata

data class ServiceItemViewData(
    val id: Int,
    val name: String,
    val description: String?,
    val categoryId: Int,
    val defaultDuration: Int,
    val categoryName: String
)
