package app.mapper

import app.lanriria.RemotePaymentMethodQuery
import app.params.PaymentMethodFindParams

/**
 * Wraps only the single value field.
 */
internal fun PaymentMethodFindParams.toSingleModel(): RemotePaymentMethodQuery {
    return RemotePaymentMethodQuery(value)
}
