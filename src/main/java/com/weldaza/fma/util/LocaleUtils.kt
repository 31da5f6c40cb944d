package com.weldaza.fma.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * Locale questions the screens ask: the unit system for distances and the text direction.
 */
object LocaleUtils {

    /** Countries whose everyday distances are in miles rather than kilometres. */
    private val IMPERIAL_COUNTRIES = setOf("US", "LR", "MM", "GB")

    /** True when distances for [locale] are shown in kilometres; false where miles are used. */
    @JvmStatic
    fun usesMetric(locale: Locale): Boolean =
        locale.country.uppercase(Locale.ROOT) !in IMPERIAL_COUNTRIES

    /** True when text in [locale] is laid out right to left (Arabic, Hebrew, Persian, ...). */
    @JvmStatic
    fun isRightToLeft(locale: Locale): Boolean =
        TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL

    /** Same as [isRightToLeft]. */
    @JvmStatic
    fun isRtl(locale: Locale): Boolean = isRightToLeft(locale)
}
