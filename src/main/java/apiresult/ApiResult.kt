/*
 * The typed outcome of an API call, generic in both its value and its error.
 */
package apiresult

/**
 * Outcome of an API call: the decoded [Success.value], or the [Failure.error] that describes why
 * there is none.
 */
sealed class ApiResult<out T, out E> {
    /**
     * Using Nothing lets a Success fit any error type.
     */
    data class Success<out T>(val value: T) : ApiResult<T, Nothing>()
    data class Failure<out E>(val error: E) : ApiResult<Nothing, E>()
}
