/*
 * A closed set of failure cases for the error side of ApiResult. Because the class is sealed, a
 * when over it must cover every case, and adding a case breaks every exhaustive when until that
 * case is handled.
 */
package apiresult

import com.lorrenor.consplat.data.ConsPlatApiError

/**
 * Why an API call did not give a result. Statuses the server explains carry its decoded error
 * body; the rest are plain cases.
 */
sealed class ApiFailure {
    /** A 400 or 422 response, with the error the server sent (null when it sent none). */
    data class ApiErrorResponse(val error: ConsPlatApiError?) : ApiFailure()

    /** A 5xx response, kept apart from the 4xx error responses, with the error the server sent. */
    data class ServerErrorResponse(val error: ConsPlatApiError?) : ApiFailure()

    /**
     * These cases carry no payload. As data objects each has a single instance, so it can be
     * compared with == or matched by type.
     */
    data object Unauthorized : ApiFailure()
    data object NotFound : ApiFailure()
    data object MethodNotAllowed : ApiFailure()
    data object RequestTimeout : ApiFailure()
    data object Conflict : ApiFailure()
    data object PayloadTooLarge : ApiFailure()

    /** The gift card code entered is not known to the server. */
    data object GiftCardNotFound : ApiFailure()
    /**
     * Gift card outcomes, which likewise carry no detail from the server.
     */
    data object GiftCardAlreadyPurchased : ApiFailure()
    data object GiftCardInsufficientFunds : ApiFailure()

    /** The host could not be resolved, so the server was never contacted. */
    data object Unreachable : ApiFailure()

    /** A body could not be encoded or decoded as the expected type. */
    data object Deserialization : ApiFailure()

    /** Any other failure: an unlisted status, or an error while sending or receiving. */
    data object ServerError : ApiFailure()
}
