/*
 * Models the two bodies for adding to a cart: a service booking, or a pricing option with a
 * quantity.
 */
package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

sealed class AddCartItemPostRequest {
    /**
     * Only the variants are serializable, because the sealed parent itself carries no annotation.
     */
    @Serializable
    data class AddServiceRequest(
        val appointmentServiceId: String?,
        val staffSpecificationId: String?,
        val staffRequested: Boolean,
        val startDateTime: String?,
        val addons: Array<String>?,
        val notes: String?,
    ) : AddCartItemPostRequest()

    @Serializable
    data class AddPurchaseOptionRequest(
        val pricingOptionId: String,
        val quantity: Int,
    ) : AddCartItemPostRequest()
}
