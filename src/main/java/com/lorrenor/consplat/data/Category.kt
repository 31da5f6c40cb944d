/*
 * Serializable category; id, name and subcategories each decode to null when absent.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: Int? = null,
    val name: String? = null,
    val subcategories: List<Subcategory>? = null
)
