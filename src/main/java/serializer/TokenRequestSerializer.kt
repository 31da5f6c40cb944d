/*
 * Turns a token grant request into an OkHttp form body, with FormBody encoding each name and
 * value. The class is open so a subclass can change how a grant is written.
 */
package serializer

import grant.TokenGrantRequest
import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * Writes a grant as an application/x-www-form-urlencoded body: grant_type first, then the grant's
 * parameters in their order.
 */
open class TokenRequestSerializer {

    /**
     * Builds a new body on each call and keeps nothing between calls.
     */
    open fun serialize(request: TokenGrantRequest): RequestBody =
        FormBody.Builder().apply {
            add(GRANT_TYPE, request.grantType)
            request.parameters.forEach { (name, value) -> add(name, value) }
        }.build()

    companion object {
        const val GRANT_TYPE = "grant_type"
    }
}
