/*
 * Maps an API staff record to a staff member. name joins firstName, a space and lastName, so Ann
 * and Lee give "Ann Lee", while firstName and lastName fall back to empty strings.
 */
package app.mapper2

import com.weldaza.fma.core.domain.StaffMember
import com.mindbodyonline.domain.Staff

fun Staff.toStaffMember(): StaffMember =
    StaffMember(
        id = this.id,
        name = this.firstName + " " + this.lastName,
        firstName = this.firstName.orEmpty(),
        lastName = this.lastName.orEmpty(),
        email = this.email,
        imageUrl = this.imageUrl,
        gender = this.gender,
        bio = this.bio,
        isAssistant = this.isAssistant
    )
