/*
 * Lists the sign-in refusals a caller must tell apart, so a when over the sealed class can be
 * exhaustive. Refusals that carry details are data classes, and the rest are single objects.
 */
package com.weldaza.fma.core.domain

/**
 * Why a sign-in was refused.
 */
sealed class LoginFailure {
    /**
     * These carry no details, so they are matched by type alone.
     */
    object AccountLocked : LoginFailure()
    object AccountUnverified : LoginFailure()
    object ExpiredPassword : LoginFailure()

    /** The account must be moved over by hand before it can sign in. */
    data class ManualMigrationRequired(
        val username: String,
        val firstName: String,
        val lastName: String,
        val region: String,
    ) : LoginFailure()

    /** The account must be moved over (the user confirms it) before it can sign in. */
    data class MigrationRequired(
        val username: String,
        val firstName: String,
        val lastName: String,
        val region: String,
    ) : LoginFailure()

    /**
     * Also detail-free objects, each matched by identity.
     */
    object SubscriberConsumerConflict : LoginFailure()
    object SubscriberConsumerExistingLink : LoginFailure()
    object ExternalAuthenticationFailure : LoginFailure()

    /** The credentials were refused; [remainingAttempts] before the account locks, 0 when unknown. */
    data class Unauthorized(val remainingAttempts: Int) : LoginFailure()

    /** A reason this app does not know, with the service's own description. */
    data class Unknown(val detail: String) : LoginFailure()
}
