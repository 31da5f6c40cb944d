/*
 * Serializable holder for two nullable lists, group specifications and staff specifications, each
 * null by default.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class StaffGroup(var staffGroupSpecifications: List<StaffGroupSpecification>? = null, var staffSpecifications: List<StaffSpecification>? = null)
