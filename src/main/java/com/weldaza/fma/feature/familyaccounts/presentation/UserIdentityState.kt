package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Parcelable
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.parcelize.Parcelize

/**
 * Represents a user identity presentation model for UI consumption.
 *
 * @property userId The unique identifier for the user
 * @property firstName The user's first name
 * @property fullName The user's complete display name
 * @property initials The user's initials for avatar display
 * @property profileImageUrl The URL to the user's profile image (if available)
 * @property isRelated Whether this is a related user
 * @property isSelected Whether this user is currently selected
 * @property isGuest Whether this user is a guest
 */
@Parcelize
data class UserIdentityState(
    val userId: IdentityUserId,
    val firstName: String,
    val fullName: String,
    val initials: String,
    val profileImageUrl: String? = null,
    val isRelated: Boolean = false,
    val isSelected: Boolean = false,
    val isGuest: Boolean = false
) : Parcelable {
    /** The name shown for this user: the same as [fullName]. */
    val displayName: String get() = fullName

    /** The rest of [fullName] after the first name. */
    val lastName: String get() = fullName.removePrefix(firstName).trim()

    /** A related user is a dependent of the account owner, who signs for them. */
    val isDependent: Boolean get() = isRelated
}
