/*
 * Supplies the auth library with an API-user token grant request whose scope comes from the given
 * endpoint; every call builds the same request from fixed credentials.
 */
package com.weldaza.fma.core.data.remote

import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenRequestProvider
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.connect.utils.Endpoint

class ApiUserAuthProvider(private val endpoint: Endpoint) : TokenRequestProvider {
    override fun getTokenRequest(outdatedToken: AccessToken?): grant.TokenGrantRequest {
        return grant.ApiUserTokenRequest(
            "api_user",
            "user1234",
            endpoint.authScope
        )
    }
}
