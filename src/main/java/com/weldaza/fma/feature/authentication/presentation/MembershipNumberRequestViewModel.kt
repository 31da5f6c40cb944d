/*
 * Holds the sign-in screen's state as LiveData and runs both kinds of sign-in in viewModelScope.
 * Each first checks that no sign-in is Loading and then sets Loading; the password path ends in
 * SignedIn or Failed, while the provider path maps each step of the flow it collects to a state.
 * messageFor picks the failure text from the LoginFailure carried by a LoginAttemptException.
 */
package com.weldaza.fma.feature.authentication.presentation

import androidx.activity.result.ActivityResultRegistry
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import authstate.AuthLoginState
import com.mindbodyonline.connect.utils.OpenIdProvider
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.domain.LoginFailure
import com.weldaza.fma.feature.login.domain.interactor.SignInWithPassword
import com.weldaza.fma.feature.login.domain.interactor.StartThirdPartyLogIn
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * State of the sign-in screen: the user types a membership number and password, [signIn] asks the
 * token endpoint (or [signInWithProvider] signs in at the identity provider), and [state] tells the
 * screen whether to wait, show an error or move on.
 */
class MembershipNumberRequestViewModel(
    private val signInWithPassword: SignInWithPassword,
    private val startThirdPartyLogIn: StartThirdPartyLogIn,
    private val openIdProvider: OpenIdProvider,
) : ViewModel() {

    /**
     * Idle is both the starting state and the state after a cancelled provider sign-in; Failed
     * holds a string resource id so the view resolves the text.
     */
    sealed class SignInState {
        object Idle : SignInState()
        object Loading : SignInState()
        object SignedIn : SignInState()
        data class Failed(@StringRes val message: Int) : SignInState()
    }

    private val _state = MutableLiveData<SignInState>(SignInState.Idle)
    val state: LiveData<SignInState> = _state

    /** Starts a sign-in; ignored while one is running. Empty fields fail without a request. */
    fun signIn(membershipNumber: String, password: String) {
        // Guards against a second tap while a request runs, alongside the fragment disabling the
        // buttons.
        if (_state.value == SignInState.Loading) return
        // The membership number needs a non-space character, while a password made only of spaces
        // still goes to the server.
        if (membershipNumber.isBlank() || password.isEmpty()) {
            _state.value = SignInState.Failed(R.string.auth_sign_in_missing_fields)
            return
        }
        _state.value = SignInState.Loading
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so the LiveData can be set directly
            // rather than posted.
            _state.value = try {
                signInWithPassword(SignInWithPassword.Params(membershipNumber, password))
                SignInState.SignedIn
            } catch (e: CancellationException) {
                // Cancellation, e.g. when the view model is cleared, is rethrown so it ends the
                // coroutine instead of showing a Failed state.
                throw e
            } catch (e: Exception) {
                // Any other exception becomes a message; e.g. a LoginAttemptException carrying
                // AccountLocked gives auth_sign_in_account_locked.
                SignInState.Failed(messageFor(e))
            }
        }
    }

    /**
     * Signs in at the identity provider, whose page is opened through [registry]; ignored while a
     * sign-in runs. Coming back without signing in returns to the form; a refusal shows why.
     */
    fun signInWithProvider(registry: ActivityResultRegistry) {
        if (_state.value == SignInState.Loading) return
        _state.value = SignInState.Loading
        viewModelScope.launch {
            // Each step of the provider's flow replaces the screen state; e.g.
            // AuthorizationReceived keeps Loading until LoggedIn gives SignedIn.
            startThirdPartyLogIn(StartThirdPartyLogIn.createParam(openIdProvider, registry)).collect { login ->
                _state.value = when (login) {
                    AuthLoginState.AuthorizationReceived -> SignInState.Loading
                    AuthLoginState.LoggedIn -> SignInState.SignedIn
                    // Coming back without signing in returns to Idle, so the form can be used
                    // again.
                    AuthLoginState.Cancelled -> SignInState.Idle
                    is AuthLoginState.Failure -> SignInState.Failed(R.string.auth_third_party_failed)
                }
            }
        }
    }

    /**
     * Only a LoginAttemptException's loginError picks a specific text: Unauthorized is matched by
     * type and AccountLocked as a single object, and everything else, including other exceptions,
     * gets the generic message.
     */
    @StringRes
    private fun messageFor(error: Exception): Int = when ((error as? LoginAttemptException)?.loginError) {
        is LoginFailure.Unauthorized -> R.string.auth_sign_in_unauthorized
        LoginFailure.AccountLocked -> R.string.auth_sign_in_account_locked
        else -> R.string.auth_sign_in_failed
    }
}
