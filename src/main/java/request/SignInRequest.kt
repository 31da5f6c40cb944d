package request

/** Checks the client in to (signs in to) the visit [visitId] at the studio [studioId]. */
data class SignInRequest(val studioId: String, val visitId: Long)
