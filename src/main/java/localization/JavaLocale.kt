package localization

import java.util.Locale

/** This language tag as a [Locale]; see [localeForLanguage] (null or unknown: the device's). */
fun String?.toJavaLocale(): Locale = localeForLanguage(this)
