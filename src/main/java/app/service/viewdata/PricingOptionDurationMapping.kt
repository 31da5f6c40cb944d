/*
 * Maps a nullable duration-unit name onto the duration enum.
 */
package app.service.viewdata

import com.weldaza.fma.feature.book.appointment.presentation.model.PricingOptionDurationType

/**
 * The match is exact and case-sensitive, so "months", null or any other text all yield UNKNOWN.
 */
fun String?.toPricingOptionDurationType() = when (this) {
    "Months" -> PricingOptionDurationType.MONTHS
    "Weeks" -> PricingOptionDurationType.WEEKS
    "Days" -> PricingOptionDurationType.DAYS
    else -> PricingOptionDurationType.UNKNOWN
}
