package app.mapper

import mapper.ErrorMapper
import retrofit2.Response

/**
 * A 404 response returns null, the same as a successful response with an empty body. Any other
 * non-success code throws.
 */
fun <T> Response<T>.unwrapResponse(): T? {
    return if (this.isSuccessful) {
        // success code returned
        this.body()
    } else if (this.code() == 404) {
        // no additional data available
        null
    } else {
        // any other error code is thrown as an exception
        throw ErrorMapper.toApiException(this.errorBody(), this.code())
    }
}
