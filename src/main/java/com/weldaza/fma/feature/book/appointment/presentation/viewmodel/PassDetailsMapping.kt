/*
 * Picks the pass whose active date is earliest among those that parse as ISO datetimes, and
 * converts pricing options and passes into the booking service's PricingOption. An empty list, or
 * one with no parseable dates, yields null. Both converters copy id into standardId and leave type
 * and validity times null.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.booking.service.PricingOption as PricingOption2
import com.weldaza.fma.feature.common.text.toDate
import com.lorrenor.consplat.data.PassDetails
import com.lorrenor.consplat.data.PricingOption
import html.SharedDateFormats

/** Select a pass among those with a parseable active date. */
fun List<PassDetails>.selectPassWithValidDate(): PassDetails? = mapNotNull { pass ->
    val activeDateStr = pass.activeDate
    if (activeDateStr == null) return@mapNotNull null
    // Dropping unparseable dates here means every pass reaching the comparator has a non-null
    // parsed date.
    if (activeDateStr.toDate(SharedDateFormats.ISO_DATETIME_FORMAT) == null) return@mapNotNull null
    pass
}.minWithOrNull { p1, p2 ->
    compareValues(
        p1.activeDate?.let { it.toDate(SharedDateFormats.ISO_DATETIME_FORMAT) },
        p2.activeDate?.let { it.toDate(SharedDateFormats.ISO_DATETIME_FORMAT) }
    )
}

/**
 * Keeps the option's own price, while the pass converter below always uses 0.0.
 */
fun PricingOption.toPricingItem(): PricingOption2 = PricingOption2(
    standardId = id,
    name = name,
    price = price,
    type = null,
    applicableTimesVoByValidity = null,
)

/**
 * Passes always map to a price of 0.0, so they rank lowest in selectLowestPriced.
 */
fun PassDetails.toPricingItem(): PricingOption2 = PricingOption2(
    standardId = id,
    name = name,
    price = 0.0,
    type = null,
    applicableTimesVoByValidity = null,
)
