package com.weldaza.fma.core.data.cache.entities

import com.weldaza.fma.core.data.cache.CachedEntity

/**
 * A saved payment method of the client at one site, as the cache keeps it. [id] is the method's
 * id as the server lists it; [type] is "Account", "CreditCard" or "GiftCard".
 */
data class PaymentMethodEntity(
    val id: String,
    val siteId: Int = 0,
    val type: String,
    /** The holder's (or for an account, the staff member's) name. */
    val name: String,
    val balance: String,
    /** Last four digits of a card, or the number of a gift card. */
    val accountNumber: String,
    /** The card brand, e.g. "Visa". */
    val bankName: String,
    /** Expiration as yyyy-MM; empty when there is none. */
    val expDate: String,
    /** The billing-info item a credit card is tied to; empty for the others. */
    val code: String,
    /** The subscriber (or for an account, the staff member) the method belongs to. */
    val ownerId: Long?,
    /** "Subscriber" for a card the subscriber saved themselves; empty otherwise. */
    val details: String,
    override val cachedAtMillis: Long = System.currentTimeMillis(),
) : CachedEntity {
    /** The id the cache rows are told apart by. */
    val uniqueId: String get() = id
}
