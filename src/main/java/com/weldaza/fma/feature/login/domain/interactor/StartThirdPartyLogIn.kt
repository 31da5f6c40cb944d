/*
 * Runs a third-party OpenID sign-in as a Flow of login states. invoke checks the parameter and
 * connectivity at call time, then returns either a one-item failure flow or the cold auth flow.
 * The auth flow gets an auth code, exchanges it for a token, stores the token and runs the
 * post-login steps. A cancelled sign-in becomes Cancelled, and other auth errors become Failure.
 */
package com.weldaza.fma.feature.login.domain.interactor

import androidx.activity.result.ActivityResultRegistry
import authparam.LaunchThirdPartyAuthParam
import authstate.AuthLoginState
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.login.domain.interactor.exception.ThirdPartyAuthException
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.connect.utils.OpenIdProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse
import app.data.repository.ConnectivityMonitor
import com.weldaza.fma.feature.location.domain.interactor.SelectLocation
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import app.mapper.toAccessToken as toModel

class StartThirdPartyLogIn(
    private val getThirdPartyAuthCode: GetThirdPartyAuthCode,
    private val getAuthTokenForAuthCode: GetAuthTokenForAuthCode,
    private val tokenStorage: TokenStorage,
    private val storeLegacyInfo: StoreLegacyInfo,
    private val networkMonitor: ConnectivityMonitor,
    private val selectLocation: SelectLocation,
    private val checkAndRestoreRegisterDeviceStatus: CheckAndRestoreRegisterDeviceStatus,
) : FlowUseCase<LaunchThirdPartyAuthParam, AuthLoginState> {

    companion object {
        /**
         * Bundles the provider and the activity result registry into the parameter that invoke
         * requires.
         */
        fun createParam(
            openIdProvider: OpenIdProvider,
            activityResultRegistry: ActivityResultRegistry
        ) = LaunchThirdPartyAuthParam(openIdProvider, activityResultRegistry)
    }

    override operator fun invoke(param: LaunchThirdPartyAuthParam?): Flow<AuthLoginState> {
        // A null parameter throws IllegalStateException at once, before any flow is built.
        checkNotNull(param) { "LaunchThirdPartyAuthParam must not be null" }
        // Connectivity is checked when invoke is called, not when the flow is collected.
        return if (networkMonitor.isConnected()) {
            startAuthFlow(param)
        } else {
            // The collector gets a single Failure, and then the flow completes.
            flowOf(AuthLoginState.Failure(NoNetworkException()))
        }
    }

    /**
     * The flow builder is cold, so each collection starts the whole sign-in again.
     */
    private fun startAuthFlow(param: LaunchThirdPartyAuthParam): Flow<AuthLoginState> = flow {
        try {
            val authCodeResponse = getThirdPartyAuthCode(param)
            // This is emitted before the token exchange. If the exchange then fails, the collector
            // sees AuthorizationReceived followed by Failure.
            emit(AuthLoginState.AuthorizationReceived)

            val tokenResponse = getAuthTokenForAuthCode(authCodeResponse)
            // LoggedIn is emitted only after every storing step has returned.
            storeToken(tokenResponse)

            emit(AuthLoginState.LoggedIn)
        } catch (exception: ThirdPartyAuthException) {
            // Only ThirdPartyAuthException is caught here; other exceptions go to the collector. A
            // cause other than the user-cancel constant, including null, gives Failure.
            if (exception.cause == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW) {
                emit(AuthLoginState.Cancelled)
            } else {
                emit(AuthLoginState.Failure(exception))
            }
        }
    }

    /**
     * The steps run in order: save the token, select a location if none is selected, store the
     * legacy info, then check the device registration.
     */
    private suspend fun storeToken(tokenResponse: TokenResponse) {
        tokenStorage.saveToken(tokenResponse.toModel())
        // The legacy info is written after the token is stored, at the studio of this install.
        selectLocation.ifNoneSelected()
        // It is called without a profile, so StoreLegacyInfo fetches the selected one itself.
        storeLegacyInfo()
        // Signed in, the device is registered for the client's notifications, as the start does.
        checkAndRestoreRegisterDeviceStatus()
    }
}
