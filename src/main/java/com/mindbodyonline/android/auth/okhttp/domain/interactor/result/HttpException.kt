package com.mindbodyonline.android.auth.okhttp.domain.interactor.result

/**
 * An HTTP reply that was not a success, with its status code, content type and body text as
 * received. A reply that never came has code 0.
 */
class HttpException(
    val httpCode: Int,
    val contentType: String,
    val errorBody: String
) : Exception("HTTP $httpCode: $errorBody")
