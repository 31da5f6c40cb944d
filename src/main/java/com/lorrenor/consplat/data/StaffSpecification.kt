/*
 * Serializable staff record with id, label, gender, avatar, bio and a mask flag, each nullable
 * with null default.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class StaffSpecification(var id: String? = null, var displayLabel: String? = null, var gender: String? = null, var avatar: String? = null, var bio: String? = null, var maskStaff: Boolean? = null)
