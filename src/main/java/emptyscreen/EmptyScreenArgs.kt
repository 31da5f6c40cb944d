/*
 * Holds the resource ids one empty screen is drawn from, plus the refresh and retry button flags.
 * Leaving the defaults hides the sub header and action label and gives the icon id 0.
 */
package emptyscreen

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * What an empty screen shows: a header, and optionally a sub header, an action label and an icon.
 * A text set to [HIDDEN] (the empty string resource) is not shown.
 */
data class EmptyScreenArgs(
    @StringRes val header: Int,
    @StringRes val subHeader: Int = HIDDEN,
    @StringRes val actionLabel: Int = HIDDEN,
    @DrawableRes val icon: Int = 0,
    val showRefreshButton: Boolean = false,
    val showRetryButton: Boolean = false,
) {
    companion object {
        /** R.string.empty_string: a text with this id is hidden. */
        const val HIDDEN: Int = 2132017611
    }
}
