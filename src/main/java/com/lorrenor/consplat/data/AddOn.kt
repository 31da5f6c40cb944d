/*
 * Serializable add-on record; every field is nullable and defaults to null, so input missing any
 * field still decodes.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class AddOn(
    var id: String? = null,
    var name: String? = null,
    var description: String? = null,
    var serviceCategoryId: String? = null,
    var durationInMinutes: Int? = null,
    var isBookableOnline: Boolean? = null,
    var staffSpecificationIds: List<String>? = null,
    var creditCost: Int? = null
)
