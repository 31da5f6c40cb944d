package com.mindbodyonline.connect.utils

import android.net.Uri
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

/**
 * A third-party identity provider the client can sign in with (OpenID Connect, authorization code
 * flow): where to ask for the code and exchange it, and who the app is there.
 */
data class OpenIdProvider(
    val name: String,
    val authorizationEndpoint: Uri,
    val tokenEndpoint: Uri,
    val clientId: String,
    val redirectUri: Uri,
    val scope: String = "openid profile email",
) {
    /** The authorization request the provider's sign-in page is opened with. */
    fun authorizationRequest(): AuthorizationRequest =
        AuthorizationRequest.Builder(
            AuthorizationServiceConfiguration(authorizationEndpoint, tokenEndpoint),
            clientId,
            ResponseTypeValues.CODE,
            redirectUri,
        ).setScope(scope).build()
}
