/*
 * Picks a country for a locale by matching its country code, and converts countries into cache
 * entities.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.CountryEntity
import com.weldaza.fma.core.domain.Country2
import java.util.Locale

/**
 * Falls back to the first element when no code matches. On an empty list, first() throws
 * NoSuchElementException.
 */
fun List<Country2>.selectByLocale(locale: Locale): Country2 {
    return findByCountryCode(locale.country)
        ?: first()
}

fun List<Country2>.findByCountryCode(code: String?): Country2? {
    return if (code == null) null
    else this.firstOrNull { it.code == code }
}

// --- Domain -> Entity ---

fun Country2.toLocaleEntity(): CountryEntity = CountryEntity(
    id = id,
    name = name,
    code = code,
    phoneCode = phoneCode,
)
