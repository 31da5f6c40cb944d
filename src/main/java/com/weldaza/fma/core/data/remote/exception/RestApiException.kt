package com.weldaza.fma.core.data.remote.exception

/**
 * Thrown for a failed REST call; [cause] tells which kind of failure it was.
 */
class RestApiException(cause: Throwable) : Exception(cause.message, cause)
