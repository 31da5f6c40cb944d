/*
 * Models how a visit's state appears on a card. Each subclass resolves its own label against a
 * Context, either from a string resource with optional format arguments or as plain text it
 * already holds.
 */
package com.weldaza.fma.feature.home.presentation

import android.content.Context
import androidx.annotation.StringRes

/**
 * A visit's state as a card shows it: a status line (booked, waitlisted, checked in, ...) or the
 * spot reserved for it, with an optional icon.
 */
sealed class VisitStateUi {

    /** The icon shown beside the state, if any. */
    abstract val iconUrl: String?

    /** The state's label, or null when there is nothing to name (e.g. no spot reserved yet). */
    abstract fun getLabel(context: Context): String?

    /** The state's text for a status line: its label, or "" when it has none. */
    fun getText(context: Context): String = getLabel(context).orEmpty()

    /** A status from a string resource, with the format arguments the resource takes. */
    data class VisitStateItem(
        @StringRes val textRes: Int,
        val formatArgs: List<Any> = emptyList(),
        override val iconUrl: String? = null
    ) : VisitStateUi() {
        // Arguments are spread into getString only when there are some. For example, formatArgs of
        // listOf(3) formats the resource with 3, while an empty list reads the resource as is.
        override fun getLabel(context: Context): String =
            if (formatArgs.isEmpty()) context.getString(textRes)
            else context.getString(textRes, *formatArgs.toTypedArray())
    }

    /** The spot reserved for a class visit; [spotName] is null while none is reserved. */
    data class SpotState(
        val spotName: String?,
        override val iconUrl: String? = null
    ) : VisitStateUi() {
        /**
         * No resource lookup happens here: the spot's name is the label, and a null name passes
         * straight through.
         */
        override fun getLabel(context: Context): String? = spotName
    }
}
