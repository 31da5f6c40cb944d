package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

/**
 * Both fields are non-null with no defaults, so decoding fails if either key is absent.
 */
@Serializable
data class BookWithPostRequest(
    val serviceCartId: String,
    val bookWith: String,
)
