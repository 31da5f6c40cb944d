package com.weldaza.fma.core.data.remote.exception

import java.io.IOException

/**
 * A request that could not reach the server because the device has no usable connection.
 */
class NoNetworkException @JvmOverloads constructor(
    message: String? = "No network connection",
    cause: Throwable? = null,
) : IOException(message, cause)
