package com.weldaza.fma.core.domain

import java.util.Date

/**
 * A pass (membership or pricing option) a client holds at a site.
 *
 * @property visits how many visits of the pass are used
 * @property limit how many visits the pass allows
 * @property expireDate when the pass stops being usable
 * @property activatedDate when the pass started
 * @property expiresAt epoch milliseconds of the expiry, when the site gives one
 * @property balance the account credit left on the pass, when it carries one
 */
data class Pass2(
    val id: Long,
    val clientId: Long,
    val name: String,
    val visits: Int,
    val limit: Int,
    val isActive: Boolean,
    val expireDate: Date,
    val activatedDate: Date,
    val paymentDate: Date,
    val isAutoRenew: Boolean,
    val isUnlimited: Boolean,
    val price: Double,
    val status: Status,
    val type: String,
    val expiresAt: Long?,
    val balance: Double?,
) {
    /** The same as [visits]. */
    val used: Int get() = visits

    enum class Status {
        ACTIVE,
        SUSPENDED,
        EXPIRED,
        TERMINATED,
    }
}
