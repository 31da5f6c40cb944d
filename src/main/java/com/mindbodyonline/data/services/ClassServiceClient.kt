/*
 * Keeps the legacy session's connect profile in a volatile field and reads the token fresh from
 * AuthTokenManager on every call. The profile is set once sign-in finishes. Both logout and
 * clearCache null it, and logout then runs its callback.
 */
package com.mindbodyonline.data.services

import app.data.repository.AuthTokenManager
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.domain.ConnectUserProfile

/**
 * The session as the older, request-based screens use it: the signed-in user's access token and
 * the connect profile stored for them at sign-in. The token comes from [authTokenManager]; the
 * profile is kept until logout or [clearCache].
 */
class ClassServiceClient(
    private val authTokenManager: AuthTokenManager,
) {

    /**
     * Volatile so a profile written on one thread is seen by reads on others. Writes are plain
     * assignments, so the last one wins.
     */
    @Volatile
    private var userProfile: ConnectUserProfile? = null

    /** The access token of the signed-in user, or null when no one is signed in. */
    fun getCurrentToken(): AccessToken? = authTokenManager.getAccessToken()

    /** The access token text for requests of [scope]; null when no one is signed in. */
    fun getToken(scope: String): String? = getCurrentToken()?.accessToken

    /** The connect profile stored for the signed-in user. */
    fun getUserProfile(): ConnectUserProfile? = userProfile

    fun setUserProfile(profile: ConnectUserProfile?) {
        userProfile = profile
    }

    /** Ends the legacy session: drops the stored profile, then calls [onLoggedOut]. */
    fun logout(onLoggedOut: (() -> Unit)?) {
        // Cleared before the callback, so the callback already sees no profile.
        userProfile = null
        onLoggedOut?.invoke()
    }

    /** Drops what this client holds for the signed-in user. */
    fun clearCache() {
        userProfile = null
    }
}
