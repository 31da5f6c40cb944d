/*
 * Request body carrying a gift card code, which defaults to null when omitted.
 */
package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
data class AddGiftCardPostRequest(
    val code: String? = null,
)
