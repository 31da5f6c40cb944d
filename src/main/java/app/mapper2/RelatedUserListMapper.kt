/*
 * Turns cached profile entities into ProfileData by wrapping the raw user id with
 * IdentityUserId.of and copying the names. The list form maps each element in order.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.ProfileEntity
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo

fun ProfileEntity.toProfileDomain() = UserIdentityInfo.ProfileData(
    userId = IdentityUserId.of(userId),
    displayName = displayName,
    firstName = firstName,
    lastName = lastName,
)

fun List<ProfileEntity>.toProfileDomains(): List<UserIdentityInfo.ProfileData> {
    return map { it.toProfileDomain() }
}
