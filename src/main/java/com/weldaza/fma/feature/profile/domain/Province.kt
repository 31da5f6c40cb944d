/*
 * Builds and detects a placeholder "None" province, marked by code "00".
 */
package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.Province2

/**
 * The id is the negated country id, so country 12 gives -12.
 */
fun noneProvince(country: Country2) = Province2(
    id = -country.id,
    name = "None",
    code = "00",
    countryCode = country.code,
    countryId = country.id
)

fun Province2?.isNoneProvince() = this?.code == "00"
