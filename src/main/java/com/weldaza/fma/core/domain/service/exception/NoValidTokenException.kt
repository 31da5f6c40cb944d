package com.weldaza.fma.core.domain.service.exception

/**
 * Thrown when no usable access token can be had: none is stored, or getting or refreshing one
 * failed. [cause] tells why.
 */
class NoValidTokenException(cause: Throwable? = null) : Exception(cause?.message, cause)
