/*
 * Declares four plain enum constants without data or behaviour; callers compare or branch on them.
 */
package com.weldaza.fma.feature.book.appointment.presentation.model

/**
 * The unit a pricing option's duration is counted in; [UNKNOWN] when the option gives none the
 * app knows.
 */
enum class PricingOptionDurationType {
    MONTHS,
    WEEKS,
    DAYS,
    UNKNOWN,
}
