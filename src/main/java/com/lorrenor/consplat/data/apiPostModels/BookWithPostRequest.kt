package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

/**
 * Both fields have no defaults, so decoding fails if either key is absent; a null id is sent as
 * null.
 */
@Serializable
data class BookWithPostRequest(
    val serviceCartId: String?,
    val bookWith: String?,
)
