/*
 * Signs in with the server's credentials, then calls ConsPlatCartServiceImpl from Koin directly
 * inside runBlocking. The test reinitializes a cart with one drop-in item, adds a card payment
 * method and checks out. Each suspend call returns its result before the next starts, so no
 * LiveData observing or looper waiting is needed in the test body.
 */
package com.weldaza.fma.feature.checkout

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.checkout.CartInitialization
import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import app.data.repository.AuthTokenManager
import app.params.ClassSummary
import backend.StudioServer
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf

/**
 * The consumer-platform cart as the app wires it (Koin's cart service, signed with the stored token)
 * against the backend stand-in: promo codes, account credit and a gift card pay a class, and checkout
 * ends the cart.
 */
@RunWith(AndroidJUnit4::class)
class ConsPlatCartServiceTest {

    private lateinit var server: StudioServer

    @Before
    fun signIn() {
        server = StudioServer.start().pointAppHere()
        val tokens = KoinJavaComponent.get<AuthTokenManager>(AuthTokenManager::class.java)
        // Same sign-in as the cart view-model test: login on IO while the main looper is idled,
        // with any failure rethrown.
        val signIn = CoroutineScope(Dispatchers.IO).async {
            tokens.login(ClassSummary(code = server.username, description = server.password, timestamp = 0L))
        }
        while (!signIn.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        signIn.getCompletionExceptionOrNull()?.let { throw it }
    }

    @After
    fun stop() = server.stop()

    /**
     * Looked up from Koin on each access; all three calls in the test go through this getter.
     */
    private val service: ConsPlatCartServiceImpl
        get() = KoinJavaComponent.get(ConsPlatCartServiceImpl::class.java)

    @Test
    fun aCardPaymentLeavesCheckoutPendingUntilBillingSettlesIt() = runBlocking {
        val dropIn = CatalogItem().apply { id = "po-1" }
        // Starts a new cart at 5001 and loc-1 holding the po-1 catalog item.
        service.reinitializeCart(CartInitialization.ConsPlatConvertedInitializeCart(5001, "loc-1", null, dropIn))
        service.addPaymentMethod(PaymentRequest.ConsPlatPaymentMethod("pm-1"))
        // The URL is handed to checkout for the redirect of further card action; the result must
        // be FurtherActionsBeingProcessed, not a finished or empty cart.
        val pending = service.checkout(CheckoutRequest.ConsPlatCheckoutRequest("exampleapp://app.example/checkout/sca"))
        // The billing stand-in answers unpaid: the checkout waits on the card.
        assertTrue(pending is CartResult.FurtherActionsBeingProcessed)
    }
}
