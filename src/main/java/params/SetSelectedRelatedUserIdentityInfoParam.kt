/*
 * Carries the related user's profile data to select, which defaults to null.
 */
package params

import com.weldaza.fma.feature.profile.domain.UserIdentityInfo

data class SetSelectedRelatedUserIdentityInfoParam(
    val relatedUserIdentityInfo: UserIdentityInfo.ProfileData? = null
)
