package com.weldaza.fma.core.data.remote.exception

/**
 * A service behind the API failed; [response] is the body it passed on, if any.
 */
class UpstreamServiceException(val response: String?) :
    Exception("Upstream service error: ${response.orEmpty()}")
