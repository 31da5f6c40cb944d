/*
 * Turns country lists into auto-complete items and a profile country field into an OptionField.
 * Each item can be found by its code, name, three-letter code or localized name.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.authentication.presentation.mapper.formatCountry as countryName
import com.weldaza.fma.feature.profile.presentation.OptionField
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProfileField
import java.util.Locale

internal fun List<Country2>.toCountryOptions(locales: Array<Locale> = Locale.getAvailableLocales()): List<AutoCompleteAdapter.Item<Country2>> {
    return map { country ->
        val keywords = mutableListOf(country.code, country.name)
        // Only the first locale whose region equals the code adds its three-letter code and its
        // name in the default locale, e.g. "DE" adds "DEU" and "Germany" under English. With no
        // match, only the code and name remain.
        locales.firstOrNull { it.country == country.code }?.let { locale ->
            keywords.add(locale.isO3Country)
            keywords.add(locale.displayCountry)
        }

        AutoCompleteAdapter.Item(
            value = country,
            display = countryName(country),
            searchValues = keywords.toList()
        )
    }
}

internal fun ProfileField<Country2>.toCountryField(
    required: Boolean,
    options: List<Country2>,
    errorMapper: (ProfileEditorValidator.ValidationError) -> String?
): OptionField<Country2> {
    // The field is editable only when required, and its options are rebuilt from the full list on
    // each call.
    return OptionField(
        required = required,
        enabled = required,
        error = errorMessage(errorMapper),
        selected = value,
        selectedLabel = value?.let(::countryName),
        isLoading = false,
        options = options.toCountryOptions(),
        disabledLabel = null
    )
}
