/*
 * Decides and prepares the session on each start, on the IO dispatcher from DispatcherProvider.
 * invoke first settles the refresh flag: from the owner's version state for a Start, or by
 * selecting the given gym for a Request. start then checks the stored token, renews it if needed,
 * and stores site settings, the feature flag context and the device registration. Every exception
 * reaching invoke is logged and becomes SessionState.Error. Failures of the version check and of
 * the site settings are swallowed, so the start goes on.
 */
package com.weldaza.fma.feature.splash.domain.interactor

import app.data.repository.AuthTokenManager
import app.data.repository.DataSource2
import app.data.repository.SiteSettingsRepository
import com.android.volley.VolleyError
import app.state.SessionState
import com.weldaza.fma.core.domain.WapVersionStateEntity
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.weldaza.fma.core.flags.FlagManager
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.SaveSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.SelectLocation
import com.weldaza.fma.feature.login.domain.interactor.StoreLegacyInfo
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import com.weldaza.fma.feature.splash.data.JwtClaims
import credentials.CredentialsManager
import kotlinx.coroutines.withContext
import logging.Logger
import mapping.toLocationMboSettings
import mapping.toSiteSettings

/**
 * Starts the app's session and tells where the start goes next:
 * - no stored token: [SessionState.SignedOut];
 * - a token the server no longer renews (it refuses the refresh): [SessionState.LoggedOut] (the
 *   user was signed out, and the token and the client are dropped);
 * - a token that is valid, or was renewed: [SessionState.Ready] with the token's user and the
 *   selected location, whose site's settings become the location settings of the credentials; the
 *   LaunchDarkly context becomes that user at the selected site, and the device is registered for
 *   the client's notifications there ([CheckAndRestoreRegisterDeviceStatus]);
 * - any other failure: [SessionState.Error].
 * Before the token, a [Params.Start] asks the owner check for this app version's state
 * ([versionState]): obsolete is [SessionState.Expired] (the update is required); deprecated is
 * [SessionState.Refreshing] (the update is offered), except on a start with `refresh`, which is
 * how the launcher goes on when the user declines it. An unanswered check counts as active.
 * [Params.Start] with `refresh` renews the token even when it is not due; [Params.Request] first
 * selects the given gym as the studio of this install (its location's site and location, and the
 * selected gym the pickers read), then stores the client the user is at that site.
 */
class InitializeApplicationData(
    private val credentialsManager: CredentialsManager,
    private val authTokenManager: AuthTokenManager,
    private val saveSelectedGymId: SaveSelectedGymId,
    private val siteSettingsRepository: SiteSettingsRepository,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider(),
    private val checkAndRestoreRegisterDeviceStatus: CheckAndRestoreRegisterDeviceStatus? = null,
    private val selectLocation: SelectLocation? = null,
    private val storeLegacyInfo: StoreLegacyInfo? = null,
    private val versionState: suspend () -> WapVersionStateEntity,
) {

    sealed class Params {
        data class Start(val refresh: Boolean = false) : Params()
        data class Request(val gymId: Long) : Params()
    }

    /**
     * The early returns below leave withContext with their state directly and skip the token
     * entirely.
     */
    suspend operator fun invoke(params: Params): SessionState = withContext(dispatcherProvider.io) {
        try {
            val refresh = when (params) {
                is Params.Start -> when (ownerVersionState()) {
                    // An obsolete version stops the start whatever refresh says.
                    WapVersionStateEntity.VERSION_OBSOLETE -> return@withContext SessionState.Expired
                    // For example, a deprecated version with Start(false) gives Refreshing. The
                    // launcher's follow-up Start(true) then passes here and forces a renewal.
                    WapVersionStateEntity.VERSION_DEPRECATED ->
                        if (params.refresh) true else return@withContext SessionState.Refreshing
                    WapVersionStateEntity.VERSION_ACTIVE -> params.refresh
                }
                is Params.Request -> {
                    saveSelectedGymId(params.gymId)
                    // Without a SelectLocation, only the gym id is saved here.
                    selectLocation?.invoke()
                    false
                }
            }
            // A Request never forces a renewal, but start still stores the client info for the gym
            // just picked.
            start(refresh, params is Params.Request)
        } catch (e: Exception) {
            Logger.tag("InitializeApplicationData").e(e, "Session start failed")
            SessionState.Error(e)
        }
    }

    private suspend fun ownerVersionState(): WapVersionStateEntity = try {
        versionState()
    } catch (e: Exception) {
        // Without the owner check the app can't tell its version is retired, so the start goes on.
        Logger.tag("InitializeApplicationData").e(e, "Owner check failed")
        WapVersionStateEntity.VERSION_ACTIVE
    }

    private suspend fun start(refresh: Boolean, locationPicked: Boolean = false): SessionState {
        // With no stored token, the user never signed in or has signed out, and nothing else runs.
        var token = authTokenManager.getAccessToken() ?: return SessionState.SignedOut
        // The token is renewed when the caller asks or when needsRefresh says it is due.
        if (refresh || token.needsRefresh()) {
            token = try {
                // A null result, a NoValidTokenException, or a VolleyError answered with 400 or
                // 401 all lead to the logout below. A VolleyError with any other code, such as
                // 500, or with no answer at all is rethrown and ends as Error.
                authTokenManager.refreshToken(token.refreshToken)
            } catch (e: NoValidTokenException) {
                null
            } catch (e: VolleyError) {
                // The token service answered and refused the token: the session is over.
                if (e.networkResponse?.statusCode in REFUSED) null else throw e
            } ?: run {
                // As the sign-out does: the refused token and the signed-in client go, so the next start doesn't
                // try it again and nothing takes the user for signed in.
                authTokenManager.logout()
                credentialsManager.clearCredentials(null)
                return SessionState.LoggedOut
            }
        }
        // A location is selected only if none is selected yet, so an earlier choice is kept.
        selectLocation?.ifNoneSelected()
        // Client info is stored when a location was just picked or no client id is known yet. A
        // plain start that already has a client id skips this.
        if (locationPicked || credentialsManager.getSubscriberClientId() == null) storeLegacyInfo?.invoke(null)
        // Without a selected site, no settings are loaded.
        credentialsManager.getSiteId()?.let { siteId ->
            // Without them the screens format with the device's locale, so the start goes on.
            try {
                credentialsManager.storeLocationSettings(
                    siteSettingsRepository.getSiteSettings(siteId, DataSource2.RemoteSource).toSiteSettings().toLocationMboSettings()
                )
            } catch (e: Exception) {
                Logger.tag("InitializeApplicationData").e(e, "Settings of site $siteId not loaded")
            }
        }
        // The user id is the token's "sub" claim. A token whose payload can't be read gives null,
        // which skips the flags update.
        val userId = JwtClaims.claim(token.accessToken, "sub")
        // The session's user and site are known: the feature flags are asked for them.
        userId?.let { FlagManager.updateLaunchDarklyContext(it, credentialsManager.getSiteId(), isAnonymous = false) }
        // Runs on every start that reaches Ready.
        checkAndRestoreRegisterDeviceStatus?.invoke()
        // A studio id that is missing or is not a whole number leaves primaryLocationId null.
        return SessionState.Ready(
            userId = userId?.let(IdentityUserId::of),
            primaryLocationId = credentialsManager.getStudioId()?.toIntOrNull()
        )
    }

    private companion object {
        /** Answers of the token service that refuse a refresh token (invalid_grant, unauthorized). */
        val REFUSED = 400..401
    }
}
