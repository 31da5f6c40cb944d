package com.weldaza.fma.feature.login.domain.interactor.exception

import net.openid.appauth.AuthorizationException

/** A third-party sign-in that did not end with a token; [cause] tells why (a cancel is USER_CANCELED_AUTH_FLOW). */
class ThirdPartyAuthException(cause: AuthorizationException) : Exception(cause.errorDescription ?: cause.error, cause)
