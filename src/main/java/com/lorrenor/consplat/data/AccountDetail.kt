/*
 * Serializable account details; balance stays null when the payload omits it.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class AccountDetail(
    val balance: Double? = null
)
