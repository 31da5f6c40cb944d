/*
 * Wraps a nullable ProfileData in a data class, so "none" is carried as a non-null value compared
 * by content.
 */
package model

import com.weldaza.fma.feature.profile.domain.UserIdentityInfo

/**
 * A related user picked to act for, or none ([profile] null: back to the signed-in user).
 */
data class UserIdentityWrapper(private val profileData: UserIdentityInfo.ProfileData?) {
    fun profile(): UserIdentityInfo.ProfileData? = profileData
}
