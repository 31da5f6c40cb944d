package com.weldaza.fma.model

/**
 * A promotion a gym shows its clients. The cached form carries id, description and image; the
 * remote list carries the full-size image URL, the link it opens and its position number. Fields a
 * source doesn't send keep their empty defaults.
 */
data class Promo(
    val id: Long = 0L,
    val title: String,
    val description: String = "",
    val imageUrl: String? = null,
    val fullUrl: String = "",
    val link: String = "",
    val number: Int = 0,
)
