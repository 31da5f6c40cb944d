/*
 * Signs in through AuthTokenManager before each test, then drives the Koin CartViewModel one
 * action at a time. The after helper waits for the cart each action posts, and the tests assert on
 * that value. The cart service must be switched to the consumer platform before initializeCart.
 * The later promo, payment and checkout calls build on the cart left by the earlier ones, so the
 * steps in the first test depend on their order. The second test checks a directly built
 * ConsplatCartDomainInteractor after an account payment.
 */
package com.weldaza.fma.feature.checkout

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.checkout.CartInitialization
import app.checkout.CartResult
import app.checkout.CartServiceAction
import app.checkout.CheckoutRequest
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import app.checkout.PromoCodeRequest
import app.data.repository.AuthTokenManager
import app.params.ClassSummary
import backend.StudioServer
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.ConsplatCartDomainInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf

/**
 * The cart every screen shares (Koin's CartViewModel) on the consumer-platform carts of the backend
 * stand-in: a refused promo code comes back as an error, a good one lowers the total, a gift card is
 * spent before account credit, and checkout ends the cart.
 */
@RunWith(AndroidJUnit4::class)
class CartRepositoryTest {

    private lateinit var server: StudioServer

    @Before
    fun signIn() {
        server = StudioServer.start().pointAppHere()
        val tokens = KoinJavaComponent.get<AuthTokenManager>(AuthTokenManager::class.java)
        // Login runs on the IO dispatcher while this thread keeps idling Robolectric's main looper
        // every 10 ms, so any work login posts to the main thread still runs.
        val signIn = CoroutineScope(Dispatchers.IO).async {
            // The server's username and password travel in ClassSummary's code and description
            // fields.
            tokens.login(ClassSummary(code = server.username, description = server.password, timestamp = 0L))
        }
        while (!signIn.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A failed login is rethrown so setup fails, instead of the tests running signed out.
        signIn.getCompletionExceptionOrNull()?.let { throw it }
    }

    @After
    fun stop() = server.stop()

    /**
     * Resolved from Koin on every read; each test copies it into a local val once.
     */
    private val cart: CartViewModel
        get() = KoinJavaComponent.get(CartViewModel::class.java)

    /** Runs [action] and waits for the new cart result it posts once loading is over. */
    private fun CartViewModel.after(action: CartViewModel.() -> Unit): CartResult? {
        val results = mutableListOf<Pair<CartResult?, Boolean>>()
        // Records every (result, isLoading) pair the cart posts while the action runs.
        val observer = androidx.lifecycle.Observer<Pair<CartResult?, Boolean>> { results += it }
        cartState.observeForever(observer)
        // Runs pending main-thread posts first, so the baseline read next is the cart as it stands
        // before the action.
        shadowOf(Looper.getMainLooper()).idle()
        // The baseline is compared by identity below. LiveData also delivers the current value to
        // the new observer, and that pair must not count as the action's result.
        val before = cartState.value?.first
        action()
        // The action fails the test with everything recorded if no new cart arrives within 15
        // seconds.
        val deadline = System.currentTimeMillis() + 15_000
        var posted: Pair<CartResult?, Boolean>? = null
        while (posted == null) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("No cart posted: $results")
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            // Takes the latest pair that is not loading and whose result is a different object
            // from the baseline, skipping interim loading posts.
            posted = results.lastOrNull { !it.second && it.first !== before }
        }
        // The observer is removed so repeated calls do not stack observers on the shared view
        // model.
        cartState.removeObserver(observer)
        return posted.first
    }

    /**
     * Casts to ConsPlatCartResponse, so an Error result or null fails right here instead of
     * comparing totals.
     */
    private fun CartResult?.total() = (this as CartResult.ConsPlatCartResponse).cart.totals?.total

    @Test
    fun aPromoCodeAndAGiftCardPayForAClassAndCheckoutEndsTheCart() {
        val cart = cart
        cart.setCartService(CartServiceAction.ConsPlatCartServiceSwitch(5001, "loc-1"))
        assertEquals(CartServiceType.CONS_PLAT, cart.serviceType)
        // Only the id is set; the 25.00 price behind the next assertion comes from the server's
        // catalog entry for po-1.
        val dropIn = CatalogItem().apply { id = "po-1" }
        // 25.00 plus 8% tax.
        assertEquals(27.0, cart.after { initializeCart(CartInitialization.ConsPlatConvertedInitializeCart(5001, "loc-1", null, dropIn)) }.total())

        // An unknown code must come back as CartResult.Error carrying a PromoCodeError, not as a
        // cart.
        val refused = cart.after { addPromo(PromoCodeRequest.ConsPlatAddPromoCode("NOTACODE")) }
        assertTrue(refused is CartResult.Error && refused.errorType is ErrorType.PromoCodeError)
        // FIVEOFF takes 5.00 off before tax.
        assertEquals(21.6, cart.after { addPromo(PromoCodeRequest.ConsPlatAddPromoCode("FIVEOFF")) }.total())

        // Account credit is added first and its result is ignored; the gift card added next
        // decides the split.
        cart.after { addPayment(PaymentRequest.ConsPlatPaymentMethod("account-credit")) }
        val paying = cart.after { addPayment(PaymentRequest.ConsPlatGiftCard("GIFT-2500")) } as CartResult.ConsPlatCartResponse
        // Maps each payment source id to its amount; a repeated id would keep only its last
        // amount.
        val sources = paying.cart.totals?.details?.paymentSources.orEmpty().associate { it.paymentMethodId to it.amount }
        // Gift cards pay first; the card covers it all, so the account credit stays.
        assertEquals(mapOf("gc-1" to 21.6), sources)

        // A completed checkout posts CartResult.Empty.
        assertEquals(CartResult.Empty, cart.after { checkout(CheckoutRequest.ConsPlatCheckoutRequest("exampleapp://app.example/checkout/sca")) })
        // The studio's account credit still reads 20.0 after checkout, which agrees with the split
        // above having no account-credit source.
        assertEquals(20.0, server.studio.accountCredit, 0.001)
    }

    @Test
    fun accountCreditAloneIsNoPaymentMethodOfTheCheckout() {
        val cart = cart
        cart.setCartService(CartServiceAction.ConsPlatCartServiceSwitch(5001, "loc-1"))
        cart.after { initializeCart(CartInitialization.ConsPlatConvertedInitializeCart(5001, "loc-1", null, CatalogItem().apply { id = "po-1" })) }
        // Built directly rather than taken from Koin.
        val checkout = ConsplatCartDomainInteractor()

        // Wrapped in after so the test waits for the cart that the account payment posts before
        // checking the interactor.
        cart.after { checkout.handleAccountPayment() }

        assertNull(checkout.paymentMethodType)
        assertFalse(checkout.hasPaymentMethod())
    }
}
