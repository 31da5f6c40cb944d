/*
 * Translates a remote login error's type string into a login failure, carrying user details only
 * for the two migration cases and detail text only for unknown types.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.LoginError
import com.weldaza.fma.core.domain.LoginFailure

/**
 * Matching is exact and case-sensitive; unauthorized always carries 0, and in both migration cases
 * countryCode becomes region, with null fields turned into empty strings.
 */
fun LoginError.toLoginError(): LoginFailure = when (type) {
    "account-locked" -> LoginFailure.AccountLocked
    "account-unverified" -> LoginFailure.AccountUnverified
    "expired-password" -> LoginFailure.ExpiredPassword
    "manual-migration-required" -> LoginFailure.ManualMigrationRequired(
        username = username.orEmpty(),
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
        region = countryCode.orEmpty()
    )
    "migration-required" -> LoginFailure.MigrationRequired(
        username = username.orEmpty(),
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
        region = countryCode.orEmpty()
    )
    "subscriber-consumer-conflict" -> LoginFailure.SubscriberConsumerConflict
    "subscriber-consumer-existing-link" -> LoginFailure.SubscriberConsumerExistingLink
    "external-authentication-failure" -> LoginFailure.ExternalAuthenticationFailure
    "unauthorized" -> LoginFailure.Unauthorized(0)
    else -> LoginFailure.Unknown(detail.orEmpty())
}
