package com.weldaza.fma.feature.profile.domain.interactor

/**
 * Values for the gender option that [GetFallbackGenderOption] builds when the site cannot list
 * its options. The site id is not part of it: it comes from the selected location.
 *
 * The defaults describe an active system option with no specific gender, so a caller that gives
 * no param still gets an option the user can select.
 */
data class GenderOptionParam(
    val id: Int = 0,
    val name: String = "Unspecified",
    val isActive: Boolean = true,
    val isSystem: Boolean = true,
)
