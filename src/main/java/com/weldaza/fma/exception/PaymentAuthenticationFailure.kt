package com.weldaza.fma.exception

/** The payment needs the client to authenticate it with the bank at [authMessage] (a redirect URL). */
class PaymentAuthenticationFailure(val authMessage: String?) : Exception(authMessage)
