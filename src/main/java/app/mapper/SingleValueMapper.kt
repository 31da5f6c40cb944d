package app.mapper

import app.lanriria.RemotePaymentMethodQuery
import app.params.PaymentMethodFindParams

/**
 * Wraps only the site id.
 */
internal fun PaymentMethodFindParams.toSingleModel(): RemotePaymentMethodQuery {
    return RemotePaymentMethodQuery(siteId)
}
