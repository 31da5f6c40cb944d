/*
 * Runs the password sign-in as a fixed sequence. It logs in through the token manager, then makes
 * sure a location is selected, then stores the legacy info. Next it points the feature flags at
 * the signed-in user, and last it restores the device's notification registration. Later steps
 * read what earlier ones stored: the legacy info and the flag context use the selected site, and
 * the flag context reads the access token that login stored. A throw at any step stops the ones
 * after it.
 */
package com.weldaza.fma.feature.login.domain.interactor

import app.data.repository.AuthTokenManager
import app.params.ClassSummary
import com.weldaza.fma.Application
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.core.flags.FlagManager
import com.weldaza.fma.feature.location.domain.interactor.SelectLocation
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import com.weldaza.fma.feature.splash.data.JwtClaims
import credentials.CredentialsManager

/**
 * Signs the user in with their membership number (or e-mail) and password through the token
 * endpoint; the granted token is stored by [authTokenManager], which is what marks the user signed
 * in, then the legacy info (profile, the client id at the selected site) is stored, as the
 * third-party sign-in does (on a fresh install the location the app shows becomes the selected
 * one first), and the device is registered for the client's notifications there, as the start does. A refused sign-in throws what [AuthTokenManager.login] throws (a
 * LoginAttemptException with the reason when the service gave one).
 */
class SignInWithPassword(
    private val authTokenManager: AuthTokenManager,
    private val storeLegacyInfo: StoreLegacyInfo,
    private val selectLocation: SelectLocation,
    private val checkAndRestoreRegisterDeviceStatus: CheckAndRestoreRegisterDeviceStatus,
) : SuspendUseCase<SignInWithPassword.Params, Unit> {

    data class Params(val membershipNumber: String, val password: String)

    override suspend fun invoke(params: Params?) {
        /**
         * A null Params throws IllegalStateException before any network call.
         */
        checkNotNull(params) { "SignInWithPassword needs the membership number and password" }
        /**
         * The credentials travel in a ClassSummary: code holds the trimmed membership number, and
         * description holds the password unchanged. A password's leading or trailing spaces are
         * therefore sent as typed.
         */
        authTokenManager.login(
            ClassSummary(
                code = params.membershipNumber.trim(),
                description = params.password,
                timestamp = 0L,
            ),
        )
        /**
         * Runs only after login returned, so a refused sign-in never touches the selected
         * location.
         */
        selectLocation.ifNoneSelected()
        storeLegacyInfo()
        // The signed-in user at the selected site becomes the feature flags' context.
        JwtClaims.claim(authTokenManager.getAccessToken()?.accessToken, "sub")?.let { userId ->
            FlagManager.updateLaunchDarklyContext(userId, CredentialsManager.getInstance(Application.getInstance()).getSiteId(), isAnonymous = false)
        }
        /**
         * Runs whether or not the flag context was updated, since a missing token or sub claim
         * only skips that block.
         */
        checkAndRestoreRegisterDeviceStatus()
    }
}
