/*
 * Flow collector that, for each non-null user id emitted, shows its text as an error on the
 * checkout model and then refreshes that model; null values are ignored.
 */
package com.weldaza.fma.views.viewmodels

import connect.ConnectUserId
import kotlinx.coroutines.flow.FlowCollector

class ErrorMessageCollector(
    private val model: CheckoutViewModel
) : FlowCollector<ConnectUserId?> {
    override suspend fun emit(value: ConnectUserId?) {
        if (value != null) {
            model.showErrorMessage(value.toString())
            model.refreshState()
        }
    }
}
