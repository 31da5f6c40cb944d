package mapping

import com.weldaza.fma.core.domain.WapLocationEntity
import ui.ClassItemModel
import java.text.DecimalFormat

/**
 * Shared DecimalFormat instance reused across mapping calls.
 */
val decimalFormat = DecimalFormat("#.#")

/**
 * Converts a [WapLocationEntity] to a [ClassItemModel] for UI presentation.
 * Formats distance to at most one decimal place.
 */
fun WapLocationEntity.toUiModel(isSelected: Boolean = false): ClassItemModel {
    // A null distance stays null; 2.46 formats as "2.5" and 3.0 as "3", since "#.#" drops a
    // trailing zero.
    val formattedDistance = distance?.let { decimalFormat.format(it) }

    return ClassItemModel(
        id = entityId,
        locationName = locationName,
        city = city,
        state = state,
        isFavorite = isFavorite,
        distance = formattedDistance,
        distanceValue = distance,
        isSelected = isSelected
    )
}

/**
 * Maps a list of [WapLocationEntity] to a list of [ClassItemModel] for UI presentation.
 */
fun List<WapLocationEntity>.toUiModels(): List<ClassItemModel> = map { it.toUiModel() }
