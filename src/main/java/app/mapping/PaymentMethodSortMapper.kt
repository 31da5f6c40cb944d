/*
 * Builds the payment method query from its params, converting each sort option in order with
 * toPaymentMethodSortPair.
 */
package app.mapping

import app.params.PaymentMethodFindParams
import app.query.PaymentMethodQuery

internal fun PaymentMethodFindParams.toPaymentMethodSortOrder(): PaymentMethodQuery =
    PaymentMethodQuery(
        siteId = siteId,
        sortOrder = sortOrder.map { (sort, isAscending) ->
            sort.toPaymentMethodSortPair(isAscending)
        }
    )
