package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.booking.service.PricingOption as PricingOption2

/** Select the [PricingOption2] with the lowest price among those that have a price. */
fun List<PricingOption2>.selectEarliestByDate(): PricingOption2? {
    // Options without a price are dropped, and the result is null if none remain. With equal
    // prices, the first in list order wins.
    return filter { item ->
        item.price != null
    }.minWithOrNull { p1, p2 ->
        compareValues(p1.price, p2.price)
    }
}
