/*
 * Extension functions on Context that read theme attributes, load the theme's font, tint drawables
 * and build a context whose locale follows the language saved in default shared preferences.
 * loadFont goes through resolveFontAttr, which turns the theme's fontFamily attribute into a font
 * resource id before the font is loaded.
 */
package app.android

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.LocaleList
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceManager
import com.weldaza.fma.R
import localization.localeForLanguage
import logging.Logger
import java.util.Locale

/**
 * Tries to obtain custom font face
 *
 * @return custom font face or null
 */
fun Context.loadFont(): Typeface? {
    return try {
        // Any exception from resolving or loading the font is caught, and the caller gets null
        // instead.
        ResourcesCompat.getFont(this, resolveFontAttr(android.R.attr.fontFamily))
    } catch (e: Exception) {
        null
    }
}
fun Context.tintDrawable(@ColorInt color: Int, @DrawableRes drawableRes: Int): Drawable? = AppCompatResources.getDrawable(this, drawableRes)
    ?.also { DrawableCompat.setTint(it, color) }

/**
 * Returns context with locale based on the name of language selected in the app
 *
 * @return localized context
 */
fun Context.withAppLocale(): Context {
    val langCode = PreferenceManager.getDefaultSharedPreferences(this).getString(
        getString(R.string.sp_settings_language),
        ""
    )
    Logger.d("Language selected: %s", langCode)
    val config = Configuration()
    val locale: Locale = localeForLanguage(langCode)
    // This also changes the process-wide default Locale, so any formatting that uses the default
    // follows the app language, not only the returned context.
    Locale.setDefault(locale)
    config.setLocales(LocaleList(locale))
    // createConfigurationContext returns a new context and leaves the receiver's own configuration
    // unchanged.
    return createConfigurationContext(config)
}

@ColorInt
fun Context.resolveColorAttr(@AttrRes colorAttribute: Int): Int {
    val resolvedAttr = TypedValue()
    theme.resolveAttribute(colorAttribute, resolvedAttr, true)
    // Passing true makes resolveAttribute follow references, so data holds the final value rather
    // than a reference id.
    return resolvedAttr.data
}

@FontRes
private fun Context.resolveFontAttr(fontAttribute: Int): Int {
    val resolvedFont = TypedValue()
    theme.resolveAttribute(fontAttribute, resolvedFont, true)
    // resourceId is read instead of data because the font attribute points at a font resource.
    return resolvedFont.resourceId
}
