package ui

/**
 * One row of the location picker.
 *
 * @property distance the distance as shown, at most one decimal place; null when it is not known
 * @property distanceValue the distance as a number, for sorting
 */
data class ClassItemModel(
    val id: Long,
    val locationName: String,
    val city: String,
    val state: String,
    val isFavorite: Boolean,
    val distance: String?,
    val distanceValue: Double?,
    val isSelected: Boolean = false,
) {
    /** The same as [id]: the id of the location the row shows. */
    val entityId: Long get() = id
}
