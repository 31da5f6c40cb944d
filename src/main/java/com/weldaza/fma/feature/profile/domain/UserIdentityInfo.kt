/*
 * Models the user the app acts for as one of three shapes that share an id, names, an e-mail and a
 * display name. Callers can read username, avatarUrl and label without checking the subtype. The
 * signed-in identity shows its e-mail as its name. A related user falls back from display name to
 * e-mail and hides a blank picture or title. The empty case answers null for everything except an
 * empty id.
 */
package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * Who the app acts for: the signed-in identity ([UserIdentity]), one of its related users
 * ([ProfileData]), or nobody yet ([Empty]).
 */
sealed class UserIdentityInfo {
    abstract val id: IdentityUserId
    abstract val email: String?
    abstract val firstName: String?
    abstract val lastName: String?

    /** The name shown for the user; the e-mail address when no other name is known. */
    abstract val username: String?

    /** Picture of the user, if there is one. */
    open val avatarUrl: String? get() = null

    /** Short text that tells a related user apart (its title); null for the primary user. */
    open val label: String? get() = null

    /** Same as [id]. */
    val identityUserId: IdentityUserId get() = id

    /**
     * The identity of the signed-in user, read from the identity token.
     */
    data class UserIdentity(
        override val id: IdentityUserId,
        override val email: String,
        override val firstName: String,
        override val lastName: String,
    ) : UserIdentityInfo() {
        /**
         * The signed-in identity always has a non-null e-mail, so its username is never null.
         */
        override val username: String get() = email
    }

    /**
     * A user related to the signed-in one (e.g. a dependent), as listed by the identity gateway
     * or read back from the cache.
     *
     * @property custodian the user who looks after this one; null when the user has none.
     */
    data class ProfileData(
        val userId: IdentityUserId,
        val displayName: String? = null,
        val title: String? = null,
        val profileImageUrl: String? = null,
        override val firstName: String? = null,
        override val lastName: String? = null,
        override val email: String? = null,
        val phone: String? = null,
        val custodian: IdentityUserId? = null,
    ) : UserIdentityInfo() {
        override val id: IdentityUserId get() = userId
        /**
         * A null or blank display name falls back to the e-mail. For example, displayName "  "
         * gives the e-mail, and when the e-mail is also null the result is null.
         */
        override val username: String? get() = displayName?.takeIf { it.isNotBlank() } ?: email
        /**
         * A blank image URL counts as no avatar, while photo below still returns the raw value,
         * blank or not.
         */
        override val avatarUrl: String? get() = profileImageUrl?.takeIf { it.isNotBlank() }

        /** Same as [profileImageUrl]. */
        val photo: String? get() = profileImageUrl
        /**
         * A blank title becomes null, so a related user without a title has a null label, just
         * like the primary user.
         */
        override val label: String? get() = title?.takeIf { it.isNotBlank() }
    }

    /** No user selected. */
    object Empty : UserIdentityInfo() {
        /**
         * The empty user still has a non-null id from IdentityUserId.empty(), so code that reads
         * id needs no null check; every other field is null.
         */
        override val id: IdentityUserId get() = IdentityUserId.empty()
        override val email: String? get() = null
        override val firstName: String? get() = null
        override val lastName: String? get() = null
        override val username: String? get() = null
    }
}
