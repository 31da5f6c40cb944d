/*
 * The outcomes a third-party sign-in can report. Only Failure carries data, which is the error
 * that ended the sign-in.
 */
package authstate

/** How a third-party sign-in goes: the code arrived, the client is signed in, gave up, or it failed. */
sealed class AuthLoginState {
    object AuthorizationReceived : AuthLoginState()
    object LoggedIn : AuthLoginState()
    object Cancelled : AuthLoginState()
    data class Failure(val error: Throwable) : AuthLoginState()
}
