package com.mindbodyonline.android.auth.okhttp.domain.model

import okhttp3.Credentials

/**
 * The OAuth client that asks for tokens, and the endpoint it asks.
 *
 * @property tokenGrantUrl URL of the token endpoint the grants are posted to
 */
class ClientConfiguration(
    val clientId: String,
    val clientSecret: String,
    val tokenGrantUrl: String
) {
    /**
     * The Authorization header value for the client: "Basic " and base64 of "clientId:clientSecret".
     */
    val basicToken: String
        get() = Credentials.basic(clientId, clientSecret)
}
