package com.weldaza.fma.core.data.remote.exception

import com.weldaza.fma.core.domain.LoginFailure

/**
 * A sign-in the identity service refused, with the reason it gave.
 */
class LoginAttemptException(
    val loginError: LoginFailure,
    cause: Throwable? = null,
) : Exception("Login refused: $loginError", cause)
