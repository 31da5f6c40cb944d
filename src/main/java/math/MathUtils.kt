/*
 * Two thin wrappers over Kotlin's roundToInt.
 */
package math

import kotlin.math.roundToInt

/**
 * Rounding of chart values to whole numbers; halves round up, as [roundToInt] does.
 */
object MathUtils {
    /**
     * NaN throws IllegalArgumentException; values beyond Int's range clamp to its bounds.
     */
    fun roundFloat(value: Float): Int = value.roundToInt()

    fun roundDouble(value: Double): Int = value.roundToInt()
}
