/*
 * Serializable id and name pair; both fields are nullable and default to null.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class Subcategory(
    var id: String? = null,
    var name: String? = null
)
