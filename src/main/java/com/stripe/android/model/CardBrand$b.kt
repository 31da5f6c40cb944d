package com.stripe.android.model

/**
 * Orders brands by their rendering order, their place in CardBrand.orderedBrands; casts fail for
 * any non-CardBrand element.
 */
class `CardBrand$b`<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            CardBrand.orderedBrands.indexOf(o1 as CardBrand),
            CardBrand.orderedBrands.indexOf(o2 as CardBrand)
        )
    }
}
