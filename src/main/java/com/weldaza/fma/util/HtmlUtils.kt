package com.weldaza.fma.util

import androidx.core.text.HtmlCompat

/**
 * Text helpers for server-provided text.
 */
object HtmlUtils {
    /** True when [text] is not null and has at least one character (blank text counts). */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** [text] with its HTML markup removed and entities decoded, as plain text to show. */
    @JvmStatic
    fun stripHtml(text: String): String =
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
