package locale

import androidx.annotation.RestrictTo
import androidx.core.os.LocaleListCompat
import app.info.Logger
import java.util.Locale

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class LocaleUtils {

    /**
     * Returns the first locale of the adjusted default locale list, or null when that list is empty.
     */
    fun getDefaultLocale(): Locale? = LocaleListCompat.getAdjustedDefault().takeUnless { it.isEmpty }?.get(0)

    /**
     * Each call creates a new config from the flag; nothing is cached on this instance.
     */
    fun createConfig(enableLogging: Boolean): Logger = Logger.create(enableLogging)
}
