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
            6 -> (0xFF000000L or value).toInt()
            8 -> value.toInt()
            else -> 0
        }
    }
}
