/*
 * Loads a site's payment methods from the repository, either as a Flow through invoke or once
 * through the suspending fetchPaymentMethods. Both build the same find params from the request's
 * siteId converted to Int and a sort map keyed by type, then studio name. Both read the local
 * store only when useLocalSource is set. A null request to invoke throws IllegalArgumentException.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.core.domain.PaymentMethodSortOrderEntity
import kotlinx.coroutines.flow.Flow
import app.params.PaymentMethodFindParams
import app.data.repository.DataSource2
import app.data.repository.PaymentMethodRepository
import request.PaymentMethodsRequest

class ListPaymentMethods(
    private val paymentMethodRepository: PaymentMethodRepository
) : FlowUseCase<PaymentMethodsRequest, List<PaymentMethod2>> {

    override fun invoke(params: PaymentMethodsRequest?): Flow<List<PaymentMethod2>> {
        return params?.let {
            // mapOf keeps insertion order, so TYPE is the first sort key with true and STUDIO_NAME
            // the second with false.
            val findParams = PaymentMethodFindParams(
                it.siteId.toInt(),
                mapOf(
                    PaymentMethodSortOrderEntity.TYPE to true,
                    PaymentMethodSortOrderEntity.STUDIO_NAME to false
                )
            )

            // The plain cache policy leaves the choice of source to the repository; only
            // useLocalSource forces the local store.
            paymentMethodRepository.getPaymentMethodsFlow(
                findPaymentMethodsParam = findParams,
                source = if (it.useLocalSource) DataSource2.LocalSource else DataSource2.CachePolicy()
            )
        } ?: throw IllegalArgumentException("Missing param")
    }

    /**
     * Unlike invoke, this takes a non-null request and returns the list once instead of a Flow.
     * Its find params and source choice must stay in step with invoke.
     */
    suspend fun fetchPaymentMethods(params: PaymentMethodsRequest): List<PaymentMethod2> {
        val findParams = PaymentMethodFindParams(
            params.siteId.toInt(),
            mapOf(
                PaymentMethodSortOrderEntity.TYPE to true,
                PaymentMethodSortOrderEntity.STUDIO_NAME to false
            )
        )

        return paymentMethodRepository.getPaymentMethods(
            findPaymentMethodsParam = findParams,
            source = if (params.useLocalSource) DataSource2.LocalSource else DataSource2.CachePolicy()
        )
    }
}
