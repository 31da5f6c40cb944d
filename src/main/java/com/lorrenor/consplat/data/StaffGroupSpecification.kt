/*
 * Serializable group record with id, display label and description, each nullable and null by
 * default.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class StaffGroupSpecification(var id: String? = null, var displayLabel: String? = null, var description: String? = null)
