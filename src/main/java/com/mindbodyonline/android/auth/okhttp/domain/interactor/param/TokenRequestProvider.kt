package com.mindbodyonline.android.auth.okhttp.domain.interactor.param

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import grant.TokenGrantRequest

/**
 * Supplies the grant to ask for a new token with.
 */
interface TokenRequestProvider {
    /**
     * @param outdatedToken the token being replaced, or null when there is none
     */
    fun getTokenRequest(outdatedToken: AccessToken?): TokenGrantRequest
}
