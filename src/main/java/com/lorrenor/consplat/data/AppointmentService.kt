/*
 * Serializable description of a bookable service with its duration, online flag, group, categories
 * and staff links; every property defaults to null, so keys absent from the input decode as null.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The staffSpecificationIds property is read from and written to the "staffSpecificationIDs" key
 * through its SerialName annotation.
 */
@Serializable
data class AppointmentService(
    var id: String? = null,
    var businessId: String? = null,
    var name: String? = null,
    var description: String? = null,
    var defaultDuration: Int? = null,
    var bookableOnline: Boolean? = null,
    var serviceGroup: ServiceGroup? = null,
    var categories: List<Category>? = null,
    var staffIds: List<String>? = null,
    @SerialName("staffSpecificationIDs")
    var staffSpecificationIds: List<String>? = null
)
