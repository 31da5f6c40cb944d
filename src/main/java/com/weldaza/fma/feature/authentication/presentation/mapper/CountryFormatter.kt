/*
 * Formats upper-case country and province names for display, word by word, using Locale.ROOT so
 * the result does not depend on the device's language.
 */
package com.weldaza.fma.feature.authentication.presentation.mapper

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.Province2
import java.util.Locale

/**
 * The country's name for display: each space-separated word is capitalised, except the words of
 * [Country2.specialWords], which take the casing given there, e.g. "ISLE OF MAN" gives
 * "Isle of Man" and "COTE D'IVOIRE" gives "Cote d'Ivoire".
 */
fun formatCountry(country: Country2): String =
    country.name.split(" ").joinToString(" ") { word ->
        val lower = word.lowercase(Locale.ROOT)
        // specialWords is looked up by the lower-cased word, so its keys must be lower case; on a
        // miss only the first letter is capitalised, and an empty word from a double space stays
        // empty.
        Country2.specialWords[lower]
            ?: lower.replaceFirstChar { it.titlecase(Locale.ROOT) }
    }

/**
 * The province's name for display, each word capitalised, e.g. "NEW SOUTH WALES" gives
 * "New South Wales".
 */
fun provinceName(province: Province2): String =
    province.name.split(" ").joinToString(" ") { word ->
        word.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
    }
