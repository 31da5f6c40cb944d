package com.weldaza.fma.core.data.cache.entities

/**
 * A cached staff member of a site, as the staff cache mapper reads it back.
 *
 * @property photoUrl the staff member's picture; null when the site has none
 * @property displayOrder the site's display position among its staff
 */
data class MemberEntity(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val phone: String?,
    val photoUrl: String?,
    val title: String?,
    val bio: String?,
    val displayOrder: Long,
    val isActive: Boolean,
    val isBookable: Boolean,
    val role: String?,
)
