package com.weldaza.fma.model

/**
 * A promotion a gym shows its clients.
 */
data class Promo(
    val id: Long,
    val title: String,
    val description: String,
    val imageUrl: String?,
)
