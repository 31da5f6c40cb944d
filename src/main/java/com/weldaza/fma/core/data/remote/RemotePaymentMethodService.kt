/*
 * Wraps PaymentMethodsApi and fills in the signed-in user from the booking session. For the
 * balance, add and delete calls it also fills in the site from the credentials. A balance reply of
 * {"Balance": 12.50} gives 12.50, and a missing key or a JSON null gives zero. Delete turns the
 * reply status into a Boolean and does not throw.
 */
package com.weldaza.fma.core.data.remote

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest
import com.weldaza.fma.feature.book.data.ClassBookingSession
import credentials.CredentialsManager
import java.math.BigDecimal

/**
 * Reads and deletes the signed-in user's saved payment methods; where no site is given, the site is
 * the one the credentials hold.
 */
class RemotePaymentMethodService(
    private val api: PaymentMethodsApi,
    private val session: ClassBookingSession,
    private val credentialsManager: CredentialsManager,
) {
    /**
     * When the credentials hold no site, this throws IllegalStateException before any request is
     * made.
     */
    private fun siteId(): Int = credentialsManager.getCurrentSiteId()
        ?: throw IllegalStateException("No site is selected")

    /**
     * This is the only call whose site comes from the caller and not from the credentials.
     */
    suspend fun getPaymentMethods(siteId: Int): List<PaymentMethod> = api.getPaymentMethods(siteId, session.userId())

    /** The user's account balance at the current site; zero when the site sends none. */
    suspend fun getAccountBalance(): BigDecimal =
        api.getAccountBalance(siteId(), session.userId()).get("Balance")?.takeUnless { it.isJsonNull }?.asBigDecimal ?: BigDecimal.ZERO

    /** Keeps the card of [request] in the wallet of its user (the signed-in user when it names none). */
    suspend fun addPaymentMethod(request: ConnectCreditCardPaymentAddRequest): PaymentMethod =
        api.addPaymentMethod(siteId(), request.userId ?: session.userId(), request)

    /** True when the server removed the method. */
    suspend fun deletePaymentMethod(id: String): Boolean =
        api.deletePaymentMethod(siteId(), session.userId(), id).isSuccessful
}
