/*
 * Pairs a calendar's numeric id with its display name.
 */
package com.weldaza.fma.core.domain

data class UserCalendarEntity(
    val id: Long,
    val name: String
)
