package app.mapper2

import com.weldaza.fma.core.data.remote.exception.ApiException
import com.weldaza.fma.core.data.remote.exception.RestApiException
import com.weldaza.fma.core.data.remote.exception.UnexpectedResponseException
import com.weldaza.fma.core.data.remote.exception.UpstreamServiceException
import com.weldaza.fma.core.data.remote.model.RestApiResponse

/**
* Reusable method to map the success [RestApiResponse] objects to a new object
* using the [successMapper] method supplied.  For error cases, will throw [RestApiException]
*
* [T] success response received
* [R] type of object to map the success response to
*
*/
inline fun <T, R> RestApiResponse<T>.mapOrThrow(successMapper: (T) -> R): R =
    when (this) {
        is RestApiResponse.Success -> successMapper(result)
        is RestApiResponse.ApiError -> throw RestApiException(cause = ApiException(error))
        is RestApiResponse.UpstreamServiceError -> throw RestApiException(cause = UpstreamServiceException(response))
        is RestApiResponse.UnexpectedResponseError -> throw RestApiException(
            cause = UnexpectedResponseException(
                body,
                error
            )
        )

        is RestApiResponse.NullResponse -> throw RestApiException(
            cause = IllegalStateException("Api Response was unexpectedly null")
        )
    }
