/*
 * Holds one pass a client owns, with its dates, use counts and pricing. Only status is derived:
 * when it is left out, it is ACTIVE if isActive is true and EXPIRED otherwise, so SUSPENDED and
 * TERMINATED come only from callers that pass them. Because copy reuses the current status,
 * copy(isActive = false) on an ACTIVE pass keeps ACTIVE.
 */
package com.weldaza.fma.core.domain

import com.mindbodyonline.domain.ProgramType
import java.util.Date

/**
 * A pass (membership or pricing option) a client holds at a site.
 *
 * @property visits how many visits of the pass are used
 * @property limit how many visits the pass allows
 * @property expireDate when the pass stops being usable
 * @property activatedDate when the pass started
 * @property status where the pass stands; when not given, ACTIVE for an active pass and EXPIRED
 * otherwise
 * @property expiresAt epoch milliseconds of the expiry, when the site gives one
 * @property balance the account credit left on the pass, when it carries one
 * @property productId the id of the product the pass was sold as
 * @property programId the id of the program the pass is for
 * @property durationDays how many days the pass lasts once activated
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
    val isAutoRenew: Boolean = false,
    val isUnlimited: Boolean = false,
    val price: Double = 0.0,
    val status: Status = if (isActive) Status.ACTIVE else Status.EXPIRED,
    val type: String = "",
    val expiresAt: Long? = null,
    val balance: Double? = null,
    val programType: ProgramType = ProgramType.OTHER,
    val programId: Int = 0,
    val productId: Long = 0L,
    val description: String = "",
    val durationDays: Int = 0,
    val siteId: Long = 0L,
    val siteName: String = "",
) {
    /** The same as [visits]. */
    val used: Int get() = visits

    /**
     * The states a pass can be in; only ACTIVE and EXPIRED are reached by default.
     */
    enum class Status {
        ACTIVE,
        SUSPENDED,
        EXPIRED,
        TERMINATED,
    }
}
