/*
 * Each constant's value must match a cart item's itemType string exactly, case included.
 */
package com.lorrenor.consplat.data.enums

/**
 * Cart item types; value is the itemType string of a cart item.
 */
enum class CartItem(val value: String) {
    APPOINTMENT_SERVICE("AppointmentService"),
    APPOINTMENT_ADDON("AppointmentAddOn"),
    PRICING_OPTION("PricingOption")
}
