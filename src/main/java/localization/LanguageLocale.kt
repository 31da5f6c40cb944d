/*
 * Turns a settings language code into a Locale, falling back to the device's first system locale,
 * or to the JVM default when that list is empty.
 */
package localization

import android.content.res.Resources
import java.util.Locale

/**
 * The locale for a language code picked in the app's settings, as a BCP 47 tag such as "en",
 * "pt-BR" or "zh-Hans" ("_" is read as "-"). A null, blank or unknown code gives the device's
 * own locale.
 */
fun localeForLanguage(languageCode: String?): Locale {
    val tag = languageCode?.trim()?.replace('_', '-').orEmpty()
    val locale = if (tag.isEmpty()) null else Locale.forLanguageTag(tag)
    // A tag that parses to no language, such as malformed text, also falls back.
    return locale?.takeIf { it.language.isNotEmpty() } ?: deviceLocale()
}

private fun deviceLocale(): Locale {
    val locales = Resources.getSystem().configuration.locales
    return if (locales.isEmpty) Locale.getDefault() else locales[0]
}
