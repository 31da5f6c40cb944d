/*
 * Packs a refresh-token model into a map of three string parameters, keyed scope, grant_type and
 * refresh_token.
 */
package app.mapper

import com.mindbodyonline.domain.RefreshTokenModel

fun RefreshTokenModel.toRefreshTokenParams(): Map<String, String> {
    return mapOf(
        "scope" to scope,
        "grant_type" to grant_type,
        "refresh_token" to refresh_token,
    )
}
