/*
 * The single constant PROMO_CODE uses the same text for the cart discount type and the catalog
 * property key.
 */
package com.lorrenor.consplat.utils

/**
 * value is the discountType of a cart discount; key the name of the property that holds the code
 * on a catalog discount item.
 */
enum class DiscountType(val value: String, val key: String) {
    PROMO_CODE("PromoCode", "PromoCode")
}
