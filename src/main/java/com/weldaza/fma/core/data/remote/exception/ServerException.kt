package com.weldaza.fma.core.data.remote.exception

/**
 * A request the server answered with a failure; [message] carries the response body or the
 * transport's own message when there was none.
 */
class ServerException @JvmOverloads constructor(
    message: String?,
    cause: Throwable? = null,
) : Exception(message, cause)
