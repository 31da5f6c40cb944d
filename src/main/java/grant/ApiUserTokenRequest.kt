package grant

/**
 * A password grant made with the credentials of an API user rather than a person.
 */
class ApiUserTokenRequest(
    username: String,
    password: String,
    scope: String
) : TokenGrantRequest(
    "password",
    linkedMapOf("username" to username, "password" to password, "scope" to scope)
)
