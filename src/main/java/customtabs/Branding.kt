/*
 * Gives a custom tab's toolbar the theme's primary colour, when it resolves to one, and turns on
 * the page title. It returns the same builder so calls can be chained.
 */
package customtabs

import android.content.Context
import android.util.TypedValue
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

/**
 * A custom tab in the app's colours: its toolbar takes the theme's primary colour (when the theme
 * sets one) and shows the page title.
 */
fun CustomTabsIntent.Builder.branded(context: Context): CustomTabsIntent.Builder {
    val value = TypedValue()
    // resolveRefs true follows attribute references; the type check then skips values that are not
    // colour ints, and the toolbar keeps its default colour.
    if (context.theme.resolveAttribute(android.R.attr.colorPrimary, value, true) &&
        value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT
    ) {
        setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(value.data).build())
    }
    // The title is turned on whether or not a colour was applied.
    return setShowTitle(true)
}
