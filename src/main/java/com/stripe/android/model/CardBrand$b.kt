package com.stripe.android.model

/**
 * Orders brands by CardBrand.e; casts fail for any non-CardBrand element.
 */
class `CardBrand$b`<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(CardBrand.e(o1 as CardBrand), CardBrand.e(o2 as CardBrand))
    }
}
