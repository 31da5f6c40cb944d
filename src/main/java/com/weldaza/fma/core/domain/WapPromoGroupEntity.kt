package com.weldaza.fma.core.domain

/**
 * A group of promotions a location shows under "What's hot".
 */
data class WapPromoGroupEntity(
    val id: Long,
    val name: String,
    val description: String,
)
