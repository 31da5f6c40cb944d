/*
 * Sealed set of authentication failure outcomes, split between HTTP exceptions and any other
 * exception.
 */
package app.responses

import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException

sealed class AuthResult {

    class HttpFailure(error: HttpException): AuthResult()

    class ExceptionFailure(error: Exception): AuthResult()

    class HttpError(error: HttpException): AuthResult()
}
