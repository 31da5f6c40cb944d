/*
 * Request body holding one promo code, encodable via kotlinx.serialization.
 */
package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
class AddPromoCodePostRequest(val promoCode: String)
