/*
 * Holds one cart entry's fields, each nullable or defaulted to an empty list, so a record can be
 * built or decoded with any subset of its fields present.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills fields missing from the input with these defaults, and by default
 * leaves default-valued fields out when encoding.
 */
@Serializable
data class Items (
    val cartItemId :String? = null,
    val itemType:String? = null,
    val appointmentServiceId :String? = null,
    val staffSpecificationId :String? = null,
    val staffRequested :Boolean? = null,
    val addOns :ArrayList<String> = arrayListOf(),
    val agreementTermsAccepted :Boolean? = null,
    val startDate :String? = null,
    val startDateTime :String? = null,
    val pricingOptionId :String? = null,
    val quantity :Int? = null,
    val classInstanceId :String? = null,
    val spotNumber :Int ? = null,
    val waitlist :Boolean? = null,
    val discounts : ArrayList<PricingOptionItemDiscount> = arrayListOf(),
    val contractId :String? = null,
    val notes :String? = null


)
