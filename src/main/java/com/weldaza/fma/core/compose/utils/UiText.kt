package com.weldaza.fma.core.compose.utils

import android.content.Context
import androidx.annotation.StringRes

/**
 * Text for the screen that is either given as it is or read from a string resource with its format
 * arguments once a context is at hand.
 */
sealed class UiText {

    /** Text given as it is. */
    data class Plain(val value: String) : UiText()

    /** The string resource [resId] formatted with [args]. */
    class Resource(@StringRes val resId: Int, val args: List<Any>) : UiText()

    /** The text, read with [context]'s resources. */
    fun asString(context: Context): String = when (this) {
        is Plain -> value
        is Resource -> context.getString(resId, *args.toTypedArray())
    }

    companion object {
        /** This string as text to show. */
        fun String.asUiText(): UiText = Plain(this)

        /** The string resource [resId] formatted with [args]. */
        fun fromResource(@StringRes resId: Int, vararg args: Any): UiText = Resource(resId, args.toList())
    }
}
