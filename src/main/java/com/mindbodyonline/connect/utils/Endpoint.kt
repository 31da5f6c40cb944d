/*
 * Lists the backend environments as enum constants, each fixing its API host, identity host, token
 * scopes and client id. The only derived value is the Basic Authorization header. It is computed
 * from the client id on every read: the client id, a colon and nothing after it, so the
 * credentials carry an empty password.
 */
package com.mindbodyonline.connect.utils

import java.util.Base64

/**
 * The backend environments the app can talk to, with the hosts and identity settings of each.
 *
 * @property apiUrl base URL of the app's API
 * @property identityUrl base URL of the identity (sign-in and token) service
 * @property authScope the scopes asked for with every token, separated by spaces
 * @property clientId the app's client id at the identity service
 */
enum class Endpoint(
    val apiUrl: String,
    val identityUrl: String,
    val authScope: String,
    val clientId: String,
) {
    /**
     * The environments' scope lists differ only in their last, API-specific entry.
     */
    DEVELOPMENT(
        apiUrl = "https://dev-api.example/",
        identityUrl = "https://dev-identity.example/",
        authScope = "openid profile email offline_access fma.api.dev",
        clientId = "fma-android-dev",
    ),
    STAGING(
        apiUrl = "https://staging-api.example/",
        identityUrl = "https://staging-identity.example/",
        authScope = "openid profile email offline_access fma.api.staging",
        clientId = "fma-android-staging",
    ),
    PRODUCTION(
        apiUrl = "https://api.example/",
        identityUrl = "https://identity.example/",
        authScope = "openid profile email offline_access fma.api",
        clientId = "fma-android",
    );

    /**
     * The Authorization header value that identifies the app (a public client, so no secret) to
     * the identity service.
     */
    val baseHeader: String
        get() = "Basic " + Base64.getEncoder().encodeToString("$clientId:".toByteArray(Charsets.UTF_8))
}
