/*
 * Wraps a REST call's outcome in a sealed type, so callers can handle each case with an exhaustive
 * when. Every failure variant extends RestApiResponse<Nothing>, and because of out T it stands for
 * any result type; for example, an ApiError is also a RestApiResponse<List<Pass>>.
 */
package com.weldaza.fma.core.data.remote.model

/**
 * The outcome of a REST call: the parsed [Success] result, or the kind of failure.
 */
sealed class RestApiResponse<out T> {
    /**
     * The only variant that carries a T; with out T, a Success<Pass> is also a
     * RestApiResponse<Any>.
     */
    data class Success<out T>(val result: T) : RestApiResponse<T>()

    /** The API answered with an error of its own. */
    data class ApiError(val error: ResponseError) : RestApiResponse<Nothing>()

    /** A service behind the API failed; [response] is the body it passed on, if any. */
    data class UpstreamServiceError(val response: String?) : RestApiResponse<Nothing>()

    /** The body could not be read as expected; [error] is why, when known. */
    data class UnexpectedResponseError(val body: String?, val error: Throwable?) : RestApiResponse<Nothing>()

    /** The call succeeded but carried no body. */
    object NullResponse : RestApiResponse<Nothing>()
}
