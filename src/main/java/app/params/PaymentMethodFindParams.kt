package app.params

import com.weldaza.fma.core.domain.PaymentMethodSortOrderEntity

/**
 * Parameter for finding the saved payment methods of a site
 *
 * @property siteId the site id to find payment methods for
 * @property sortOrder the sort order to apply to the results, each entry is a sort field and its
 * direction flag, in priority order
 */
data class PaymentMethodFindParams(
    val siteId: Int,
    val sortOrder: Map<PaymentMethodSortOrderEntity, Boolean>,
)
