package com.weldaza.fma.core.data.remote.exception

import com.weldaza.fma.core.data.remote.model.ResponseError

/**
 * The API answered with [error].
 */
class ApiException(val error: ResponseError) :
    Exception("API error ${error.errorCode}: ${error.message.orEmpty()}")
