/*
 * Adds a card through the AddPaymentCardViewModel resolved from Koin for the logged-in seeded
 * client. It waits for the LiveData result and then reads the wallet back through
 * ListPaymentMethods. The add call is observed on the main looper with idleUntil, while the
 * listing runs on Dispatchers.IO inside runBlocking. The expected wallet holds the new card's last
 * four digits next to the card the client already has.
 */
package com.weldaza.fma.feature.buy

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.mindbodyonline.android.api.sales.model.payments.BillingInfo
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest
import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.profile.domain.interactor.ListPaymentMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import money.CreditCardUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import request.PaymentMethodsRequest
import testsupport.idleUntil
import testsupport.logInSeededClient

/**
 * Adding a card as the add-a-card screen does (its view model from the app's Koin graph): a kept
 * card is stored by the stand-in and the wallet lists it.
 */
@RunWith(AndroidJUnit4::class)
class AddPaymentCardViewModelTest {

    private lateinit var server: StudioServer
    /**
     * ApplicationProvider returns the Robolectric application created for this test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        // Login comes after the app is pointed at the server, so the wallet and the cards belong
        // to this server's client.
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The card type comes from CreditCardUtils for the number given. The expiry is 12/2030, and
     * the billing info sets only a name.
     */
    private fun request(number: String) = ConnectCreditCardPaymentAddRequest(
        number, CreditCardUtils.getCardType(number, false), 12, 2030,
        BillingInfo().apply { name = "Pat Member" }, false, false, null,
    )

    @Test
    fun aKeptCardIsStoredAndListedInTheWallet() {
        val viewModel = GlobalContext.get().get<AddPaymentCardViewModel>()
        // Stored cards must be enabled, or a kept card would not be saved to the wallet.
        assertTrue(viewModel.isStoredCardsEnabled())
        var result: Result2<PaymentMethod>? = null
        // observeForever needs no lifecycle owner. The result is delivered on the main looper,
        // which idleUntil runs until it arrives.
        viewModel.addCard(request("5555555555554444"), true).observeForever { result = it }
        idleUntil { result != null }
        // The cast throws if the add failed, and that fails the test.
        val added = (result as Result2.Success).value
        // The last four digits are taken from the end of the number that was sent.
        assertEquals("4444", added.cardLastFour)
        assertEquals("MasterCard", added.cardType)

        val listed = runBlocking {
            // The listing runs off the main thread, and await inside runBlocking waits for it.
            async(Dispatchers.IO) {
                GlobalContext.get().get<ListPaymentMethods>().fetchPaymentMethods(PaymentMethodsRequest(5001))
            }.await()
        }
        // Sorting makes the check independent of wallet order. The list must hold exactly the
        // existing card ending 4242 and the new one ending 4444.
        assertEquals(listOf("4242", "4444"), listed.filterIsInstance<PaymentMethod2.BankCard>().mapNotNull { it.lastFourDigits }.sorted())
    }
}
