/*
 * Decodes an access token's JWT payload into IdentityJwtPayload, returning null for a null token,
 * a null token string or any parse error.
 */
package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.data.remote.model.IdentityJwtPayload
import com.weldaza.fma.core.domain.JwtParser
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

fun AccessToken?.parsePayload(gson: Gson): IdentityJwtPayload? {
    val token = this?.accessToken ?: return null
    return try {
        JwtParser.parse(token, gson, IdentityJwtPayload::class.java)
            .payload
    } catch (e: Throwable) {
        null
    }
}
