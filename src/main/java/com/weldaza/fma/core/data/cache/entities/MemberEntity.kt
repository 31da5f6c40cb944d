/*
 * A plain data class, not a Room entity, for a cached staff member. The primary constructor takes
 * every field, while the companion invoke maps the staff cache's own parameter names onto it. The
 * fields after role have defaults, so a row built without them gets empty text for site and
 * display name, null for gender and false for featured.
 */
package com.weldaza.fma.core.data.cache.entities

/**
 * A cached staff member of a site, as the staff cache mapper reads it back.
 *
 * @property photoUrl the staff member's picture; null when the site has none
 * @property displayOrder the site's display position among its staff
 * @property siteId the site the staff member works at
 * @property displayName the name as the site shows it
 * @property isFeatured true when the site features the staff member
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
    val siteId: String = "",
    val displayName: String = "",
    val gender: String? = null,
    val isFeatured: Boolean = false,
) {
    /**
     * Takes non-null strings for email, image, gender, bio and categories, so rows built here
     * never hold null in those fields, even though the fields allow it. phone and title are always
     * null. displayOrder is always 0L, so every row built this way ties when sorted by display
     * position.
     */
    companion object {
        /**
         * The row of a staff member as the staff cache writes it: [imageUrl] is the photo,
         * [biographyText] the bio and [serviceCategories] the role; no phone, title or display
         * position.
         */
        operator fun invoke(
            memberId: Long,
            siteId: String,
            displayName: String,
            firstName: String,
            lastName: String,
            email: String,
            imageUrl: String,
            gender: String,
            biographyText: String,
            serviceCategories: String,
            isActive: Boolean,
            isBookable: Boolean,
            isFeatured: Boolean,
        ): MemberEntity = MemberEntity(
            id = memberId,
            firstName = firstName,
            lastName = lastName,
            email = email,
            phone = null,
            photoUrl = imageUrl,
            title = null,
            bio = biographyText,
            displayOrder = 0L,
            isActive = isActive,
            isBookable = isBookable,
            role = serviceCategories,
            siteId = siteId,
            displayName = displayName,
            gender = gender,
            isFeatured = isFeatured,
        )
    }
}
