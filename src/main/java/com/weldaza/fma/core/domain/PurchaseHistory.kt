package com.weldaza.fma.core.domain

import java.math.BigDecimal
import java.util.Date

/**
 * One entry of a client's purchase history at a site.
 *
 * @property amount what the purchase changed the account balance by
 * @property total the account balance after the purchase
 * @property paymentAmount what was paid in the sale
 */
data class PurchaseHistory(
    val id: Long,
    val date: Date,
    val description: String = "",
    val status: String = "",
    val amount: BigDecimal = BigDecimal.ZERO,
    val total: BigDecimal = BigDecimal.ZERO,
    val paymentAmount: BigDecimal = BigDecimal.ZERO,
) {
    /** The same as [description]. */
    val name: String get() = description

    /** The same as [amount]. */
    val price: BigDecimal get() = amount
}
