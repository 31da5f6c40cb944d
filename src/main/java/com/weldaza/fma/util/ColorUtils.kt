/*
 * Parses hex colour strings from APIs into ARGB ints, and scales a colour's red, green and blue by
 * a factor.
 */
package com.weldaza.fma.util

/**
 * Colour strings as the APIs send them.
 */
object ColorUtils {
    /**
     * Reads "#RRGGBB", "#AARRGGBB" or the same without the '#' as an ARGB colour int; six digits
     * are fully opaque. Anything else, including null or blank, gives 0 (transparent).
     */
    fun formatColor(color: String?): Int {
        val hex = color?.trim()?.removePrefix("#") ?: return 0
        val value = hex.toLongOrNull(16) ?: return 0
        return when (hex.length) {
            // "#336699" becomes 0xFF336699. A valid hex string of any length other than 6 or 8,
            // such as "12345", still gives 0.
            6 -> (0xFF000000L or value).toInt()
            8 -> value.toInt()
            else -> 0
        }
    }

    /**
     * [color] with its red, green and blue scaled by [factor] (alpha kept): below 1 darkens, so
     * 0.75 gives three quarters of each channel.
     */
    @JvmStatic
    fun adjustColor(color: Int, factor: Float): Int {
        // ushr moves the alpha down without sign extension, so alpha 0x80 reads as 128 rather than
        // as a negative number.
        val alpha = color ushr 24
        // Each channel is clamped to 0..255, so a factor above 1 saturates: 200 × 1.5 = 300
        // becomes 255.
        val red = ((color shr 16 and 0xFF) * factor).toInt().coerceIn(0, 255)
        val green = ((color shr 8 and 0xFF) * factor).toInt().coerceIn(0, 255)
        val blue = ((color and 0xFF) * factor).toInt().coerceIn(0, 255)
        return (alpha shl 24) or (red shl 16) or (green shl 8) or blue
    }
}
