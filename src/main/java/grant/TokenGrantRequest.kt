package grant

/**
 * An OAuth token grant: the grant_type and the other form fields sent with it, such as username,
 * password, refresh_token or scope.
 */
open class TokenGrantRequest(
    val grantType: String,
    val parameters: Map<String, String> = emptyMap()
)
