package com.weldaza.fma.util

import androidx.core.text.HtmlCompat

/**
 * Text helpers for server-provided text.
 */
object HtmlUtils {
    /** True when [text] is not null and has at least one character (blank text counts). */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** [text] as a whole number, or 0 when it is missing or not a number. */
    @JvmStatic
    fun toInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

    /** [text] with its HTML markup removed and entities decoded, as plain text to show. */
    @JvmStatic
    fun stripHtml(text: String): String =
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

    /** [stripHtml] of [text]; empty for null. */
    @JvmStatic
    fun toPlainText(text: String?): String = text?.let(::stripHtml).orEmpty()

    /** The [parts] that are set, joined with [separator]; slots left null are skipped. */
    @JvmStatic
    fun join(parts: Array<String?>, separator: String): String = parts.filterNotNull().joinToString(separator)
}
