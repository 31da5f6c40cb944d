package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.booking.service.PricingOption

/** Select the [PricingOption] with the lowest price among those that have a price. */
fun List<PricingOption>.selectLowestPriced(): PricingOption? {
    // Options without a price are dropped, and the result is null if none remain. With equal
    // prices, the first in list order wins.
    return filter { item ->
        item.price != null
    }.minWithOrNull { p1, p2 ->
        compareValues(p1.price, p2.price)
    }
}
