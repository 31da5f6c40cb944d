package com.weldaza.fma.util

/**
 * Text helpers for server-provided text.
 */
object HtmlUtils {
    /** True when [text] is not null and has at least one character (blank text counts). */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
