/*
 * Pairs a country with an optional province; the empty companion allows companion extensions.
 */
package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.Province2

data class UserRegion(
    val country: Country2,
    val province: Province2?,
) {
    companion object
}
