/*
 * The contract for exchanging a token grant for an access token. Calls block, so callers must keep
 * them off the main thread.
 */
package client

import app.responses.AccessTokenResult
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import grant.TokenGrantRequest

/**
 * Sends a token grant to the client's token endpoint. Blocks until the reply is read; failures
 * come back as [AccessTokenResult.Failure].
 */
interface TokenGrantClient {
    fun requestAccessToken(
        tokenGrant: TokenGrantRequest,
        clientConfiguration: ClientConfiguration
    ): AccessTokenResult
}
