package app.data.repository

import app.params.PaymentMethodFindParams
import com.weldaza.fma.core.domain.PaymentMethod2
import kotlinx.coroutines.flow.Flow

/**
 * Listing methods take an explicit source; clearCache is suspend so callers must await it.
 */
interface PaymentMethodRepository {
    suspend fun getPaymentMethods(findPaymentMethodsParam: PaymentMethodFindParams, source: DataSource2): List<PaymentMethod2>
    fun getPaymentMethodsFlow(findPaymentMethodsParam: PaymentMethodFindParams, source: DataSource2): Flow<List<PaymentMethod2>>
    suspend fun clearCache()
    /**
     * Checks a unique id against one site, given by siteId.
     */
    suspend fun checkUniqueId(uniqueId: String, siteId: Int): Boolean
    /** Deletes the method with the unique id at the site; true when the server removed it. */
    suspend fun deletePaymentMethod(uniqueId: String, siteId: Int): Boolean
}
