/*
 * Converts a staff member either into a site-scoped cache MemberEntity or into the library Staff
 * model, singly or as a list.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.MemberEntity
import com.weldaza.fma.core.domain.StaffMember
import com.mindbodyonline.domain.Staff

/**
 * Null email, image URL, gender and bio become empty strings, and the role is stored as its
 * toString text.
 */
fun StaffMember.toEntity(siteId: String): MemberEntity = MemberEntity(
    memberId = id,
    siteId = siteId,
    displayName = displayName,
    firstName = firstName,
    lastName = lastName,
    email = email ?: "",
    imageUrl = imageUrl ?: "",
    gender = gender ?: "",
    biographyText = bio ?: "",
    serviceCategories = role.toString(),
    isActive = isActive,
    isBookable = isBookable,
    isFeatured = isFeatured
)

/**
 * Unlike toEntity, this copies nullable fields as they are, with no empty-string defaults; the
 * labelled this reads the StaffMember inside apply.
 */
fun StaffMember.toStaff(): Staff = Staff().apply {
    id = this@toStaff.id
    firstName = this@toStaff.firstName
    lastName = this@toStaff.lastName
    imageUrl = this@toStaff.imageUrl
    bio = this@toStaff.bio
    this.email = this@toStaff.email
    this.gender = this@toStaff.gender
}

fun List<StaffMember>.domainToDto(): List<Staff> = map { it.toStaff() }
