package com.weldaza.fma.core.data.remote.exception

/**
 * The response [body] could not be read as expected.
 */
class UnexpectedResponseException(val body: String?, cause: Throwable?) :
    Exception("Unexpected response: ${body.orEmpty()}", cause)
