package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * Error body of a failed call. errorCode is the machine-readable reason (for example
 * "GiftCardInsufficientFunds"); message is the text for people.
 */
@Serializable
data class ConsPlatApiError(
    val errorCode: String? = null,
    val message: String? = null
)
