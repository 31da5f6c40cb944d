/*
 * Turns a card entry request into a PaymentMethod for checkout, either by saving it through the
 * remote service or by building a local one-off copy. addCard returns a LiveData whose block runs
 * when it is observed and emits exactly one Result2, success or failure. The wallet check and
 * getLastFour read only the session and the request.
 */
package com.weldaza.fma.feature.buy

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.data.repository.PaymentMethodRepository
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest
import com.weldaza.fma.core.data.remote.RemotePaymentMethodService
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.book.data.ClassBookingSession

/**
 * The add-a-card screen's model: a kept card goes to the user's wallet (which then reads afresh);
 * a card for this purchase only is handed back without being stored.
 */
class AddPaymentCardViewModel(
    private val service: RemotePaymentMethodService,
    private val paymentMethodRepository: PaymentMethodRepository,
    private val session: ClassBookingSession,
) : ViewModel() {

    /** Cards can be kept in a wallet only by a signed-in user. */
    fun isStoredCardsEnabled(): Boolean = session.userIdOrNull() != null

    /**
     * Each call makes a new LiveData, and observing it runs the request, so callers should observe
     * the returned value rather than call again.
     */
    fun addCard(request: ConnectCreditCardPaymentAddRequest, store: Boolean): LiveData<Result2<PaymentMethod>> = liveData {
        emit(
            try {
                if (store) {
                    val method = service.addPaymentMethod(request)
                    // The repository cache is cleared only after the service call succeeded, so a
                    // failed save leaves the cached wallet as it was.
                    paymentMethodRepository.clearCache()
                    Result2.Success(method)
                } else {
                    Result2.Success(oneTimeCard(request))
                }
            } catch (e: Exception) {
                // Any exception from the service, the cache clear or building the one-off card
                // becomes a Failure instead of reaching the observer.
                Result2.Failure(e)
            }
        )
    }

    /** The last four digits of the request's card number. */
    fun getLastFour(request: ConnectCreditCardPaymentAddRequest): String = request.cardNumber.takeLast(4)

    /**
     * Only type, card type, last four and holder name are filled; a number ending 4242 gives
     * cardLastFour "4242", and a number shorter than four digits is kept whole by takeLast.
     */
    private fun oneTimeCard(request: ConnectCreditCardPaymentAddRequest): PaymentMethod = PaymentMethod().apply {
        type = PaymentMethod.TYPE_CREDIT_CARD
        cardType = request.cardType
        cardLastFour = getLastFour(request)
        name = request.billingInfo.name
    }
}
