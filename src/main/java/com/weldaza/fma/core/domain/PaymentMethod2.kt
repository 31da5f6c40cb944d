/*
 * Sorts a client's saved payment methods into the kinds the wallet handles, each a data class with
 * its own fields, plus one object for kinds it does not handle. Every Account defaults its id to
 * ACCOUNT_ID, so an id alone cannot tell two accounts apart; as data classes, they still differ
 * when balance or any other field differs. Balances are BigDecimal, so amounts keep exact decimal
 * values.
 */
package com.weldaza.fma.core.domain

import java.math.BigDecimal
import java.util.Date

/**
 * A saved payment method of a client at a site. Card fields stay null where the site sends none.
 */
sealed class PaymentMethod2 {

    /**
     * A card the subscriber saved for themselves (a wallet card).
     *
     * @property brand the card type, e.g. "Visa"
     */
    data class BankCard(
        val id: String,
        val brand: String?,
        val lastFourDigits: String?,
        val expirationDate: Date?,
        val holderName: String?,
        val subscriberId: Long?,
    ) : PaymentMethod2()

    /**
     * A credit card on file that is tied to a billing-info item.
     *
     * @property brand the card type, e.g. "Visa"
     */
    data class CreditCard(
        val id: String,
        val billingInfoItemId: String?,
        val brand: String?,
        val lastFourDigits: String?,
        val expirationDate: Date?,
        val subscriberId: Long?,
    ) : PaymentMethod2()

    /**
     * @property balance what is left on the card
     * @property cardNumber the card's number as the site knows it
     */
    data class GiftCard2(
        val id: String,
        val balance: BigDecimal,
        val cardNumber: String,
        val subscriberId: Long?,
    ) : PaymentMethod2()

    /**
     * The client's account at the site. Every account shares the id [ACCOUNT_ID].
     *
     * @property staffId who the account belongs to, as the site sends it
     * @property accountNumber the account's number, shown masked in the wallet
     * @property cardType the card brand when the account is card-backed, else null
     */
    data class Account(
        val id: String = ACCOUNT_ID,
        val balance: BigDecimal,
        val staffId: Long? = null,
        val staffName: String? = null,
        val accountNumber: String = "",
        val cardType: String? = null,
    ) : PaymentMethod2()

    /** A method of a type the app does not handle; it is dropped from lists. */
    object GiftCardEntity : PaymentMethod2()

    /**
     * The fixed id every Account gets unless another one is passed; testing a method's id against
     * it picks out the account entry.
     */
    companion object {
        const val ACCOUNT_ID = "account"
    }
}
