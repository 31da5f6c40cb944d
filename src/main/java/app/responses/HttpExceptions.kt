/*
 * Converts a possibly null OkHttp response body and a status code into an HttpException, using
 * empty strings when the body is null.
 */
package app.responses

import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import okhttp3.ResponseBody

fun ResponseBody?.toHttpException(httpCode: Int) = this.buildHttpException(httpCode)

fun ResponseBody?.buildHttpException(httpCode: Int) : HttpException {
    val contentType = this?.contentType()?.toString() ?: ""
    // string() consumes the body, so it cannot be read again after this call.
    val bodyString = this?.string() ?: ""
    return HttpException(httpCode, contentType, bodyString)
}
