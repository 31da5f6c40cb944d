/*
 * Turns a decoded identity token payload into a user identity, returning null when the payload is
 * absent or lacks any of email, first name or last name.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.IdentityJwtPayload
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo

fun IdentityJwtPayload?.toUserInfo(): UserIdentityInfo.UserIdentity? {
    val p = this ?: return null
    val email = p.email
    val firstName = p.firstName
    val lastName = p.lastName
    return if (email != null && firstName != null && lastName != null) {
        UserIdentityInfo.UserIdentity(
            id = IdentityUserId.of(p.subject),
            email = email,
            firstName = firstName,
            lastName = lastName
        )
    } else {
        null
    }
}
