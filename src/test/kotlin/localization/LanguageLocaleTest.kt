/*
 * Checks localeForLanguage: underscore codes and script tags are read as language tags,
 * surrounding spaces are trimmed, and empty, null or unreadable input falls back to the first
 * locale of the system Resources configuration.
 */
package localization

import android.content.res.Resources
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LanguageLocaleTest {

    @Test
    fun languageTagsAreReadWithRegionAndUnderscore() {
        assertEquals(Locale.forLanguageTag("pt-BR"), localeForLanguage("pt_BR"))
        assertEquals(Locale.forLanguageTag("zh-Hans"), localeForLanguage("zh-Hans"))
        assertEquals("de", localeForLanguage(" de ").language)
    }

    @Test
    fun anUnsetOrUnreadableCodeFallsBackToTheDeviceLocale() {
        // The fallback is the first locale in the system configuration's list.
        val device = Resources.getSystem().configuration.locales[0]
        assertEquals(device, localeForLanguage(""))
        assertEquals(device, localeForLanguage(null))
        assertEquals(device, localeForLanguage("!!"))
    }
}
