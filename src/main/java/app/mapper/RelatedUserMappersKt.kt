/*
 * Maps identity-API related users to ProfileData entries one to one, keeping list order. A null
 * user id becomes IdentityUserId.empty(), and a null display name, title or image URL becomes an
 * empty string.
 */
package app.mapper

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import com.mindbodyonline.android.api.identity.model.RelatedUser

fun RelatedUser.toDomainRelatedUser(): UserIdentityInfo.ProfileData = UserIdentityInfo.ProfileData(
    userId = userId?.let { IdentityUserId.of(it) } ?: IdentityUserId.empty(),
    displayName = displayName.orEmpty(),
    title = title.orEmpty(),
    profileImageUrl = profileImageUrl.orEmpty(),
)

fun List<RelatedUser>.toDomainRelatedUsers(): List<UserIdentityInfo.ProfileData> = map { it.toDomainRelatedUser() }
