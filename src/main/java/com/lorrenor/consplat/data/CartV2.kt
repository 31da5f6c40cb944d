package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * A cart as the API returns it. Lists default to empty, so a payload that omits them still
 * decodes; referenceDetails holds the records the ids in the cart point at.
 */
@Serializable
data class CartV2(
    val id: String? = null,
    val locationId: String? = null,
    val items: ArrayList<Items> = arrayListOf(),
    val purchaseItems: ArrayList<PurchaseItem> = arrayListOf(),
    val selectedPaymentMethods: ArrayList<SelectedPaymentMethods> = arrayListOf(),
    val discounts: ArrayList<CartDiscount> = arrayListOf(),
    val giftCards: ArrayList<GiftCardDetails> = arrayListOf(),
    val totals: CartTotals? = null,
    val referenceDetails: ReferenceDetails? = null
)
