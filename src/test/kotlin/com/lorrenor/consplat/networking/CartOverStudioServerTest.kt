/*
 * Runs the app's ConsPlatClient against a local StudioServer through whole cart flows. startServer
 * starts a fresh server for each test, points the app at it and gets a password-grant token for
 * the server's seeded user. The client helper builds every client from that token, so each test
 * depends on this setup running first. Each test chains calls on one cart id, with every expected
 * total following from the steps before it. State the client can't see, such as free slots or a
 * finished card payment, is read or set through the server object.
 */
package com.lorrenor.consplat.networking

import androidx.test.ext.junit.runners.AndroidJUnit4
import apiresult.ApiFailure
import apiresult.ApiResult
import app.auth.okhttp.OkHttpTokenClient
import app.responses.AccessTokenResult
import app.retrofit.services.UserServiceFactory
import backend.Studio
import backend.StudioServer
import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import com.mindbodyonline.connect.utils.Endpoint
import com.weldaza.fma.core.data.remote.EnvironmentManager
import grant.TokenGrantRequest
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import serializer.TokenRequestSerializer
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The cart and appointment jobs over the backend stand-in: the app's ConsPlatClient, built as the app builds
 * it with the signed-in client's token, reads what the studio's data file holds and changes the cart.
 */
@RunWith(AndroidJUnit4::class)
class CartOverStudioServerTest {

    private lateinit var server: StudioServer
    private lateinit var token: AccessToken

    @Before
    fun startServer() {
        // The token request goes to EnvironmentManager's identity URL, so the server has to be
        // started and pointed to before it.
        server = StudioServer.start().pointAppHere()
        val environment = EnvironmentManager(Endpoint.PRODUCTION)
        val result = OkHttpTokenClient(OkHttpClient(), TokenRequestSerializer(), TokenResponseDeserializer()).requestAccessToken(
            TokenGrantRequest("password", mapOf("username" to server.username, "password" to server.password, "scope" to Endpoint.PRODUCTION.authScope)),
            ClientConfiguration(Endpoint.PRODUCTION.clientId, "", environment.identityBaseUrl() + "connect/token"),
        )
        // If the grant is refused, the cast fails the setup, so no test runs without a real token.
        token = (result as AccessTokenResult.Success).accessToken
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The default uses the setup token; passing an empty or made-up access token lets a test check
     * how the server treats unsigned requests.
     */
    private fun client(accessToken: String = token.accessToken!!) =
        ConsPlatClient(createHttpClient(accessToken, token.refreshToken.orEmpty()), "7.8.7", ConsPlatClient.ConsplatEnvironment.PRODUCTION)

    /**
     * Unwraps a success, or fails the test with the whole result in the message so that an
     * unexpected failure shows what came back.
     */
    private fun <T> ApiResult<T, ApiFailure>.value(): T = (this as? ApiResult.Success<T>)?.value ?: throw AssertionError("Expected success, got $this")

    @Test
    fun addToCartAndReadTheTotalBackWithDiscountsAndCredits() = runBlocking {
        val client = client()
        val cart = client.createCart("loc-1").value()
        assertEquals("Harbor Downtown", cart.referenceDetails?.location?.name)

        // The 10-class pack costs 200.00; the downtown studio adds 8% tax.
        val withItem = client.addCartItem(cart.id!!, "po-2", 1).value()
        // 200.00 plus 8% tax: 200 × 1.08 = 216.0.
        assertEquals(216.0, withItem.totals?.total)
        assertEquals("po-2", withItem.items.single().pricingOptionId)

        // WELCOME10 takes 10% off before tax.
        val discounted = client.addDiscount(cart.id!!, "welcome10").value()
        // 10% of 200.00 is 20.00, and tax then applies to the remaining 180.00: 180 × 1.08 =
        // 194.4.
        assertEquals(20.0, discounted.totals?.discountTotal)
        assertEquals(194.4, discounted.totals?.total)

        // A 25.00 gift card and the account's 20.00 credit pay part of it; the card on file pays the rest.
        client.addGiftCard(cart.id!!, "GIFT-2500").value()
        client.addPaymentMethod(cart.id!!, "account-credit").value()
        val paying = client.addPaymentMethod(cart.id!!, "pm-1").value()
        val sources = paying.totals?.details?.paymentSources.orEmpty().associate { it.paymentMethodId to it.amount }
        // The total of 194.4, less 25.0 from the gift card and 20.0 of account credit, leaves
        // 149.4 for pm-1; the gift card shows up under its id gc-1, not under its code.
        assertEquals(mapOf("gc-1" to 25.0, "account-credit" to 20.0, "pm-1" to 149.4), sources)

        val readBack = client.getCart(cart.id!!).value()
        assertEquals(194.4, readBack.totals?.total)
        // The promo code was sent in lower case and comes back upper-cased.
        assertEquals(listOf("WELCOME10"), readBack.discounts.map { it.promoCode })
    }

    @Test
    fun refusedCodesAndCardsComeBackAsTheFailuresTheAppHandles() = runBlocking {
        val client = client()
        val cartId = client.createCart("loc-1").value().id!!
        // Each of these refused gift card codes maps to its own ApiFailure value rather than to a
        // generic error response.
        assertEquals(ApiResult.Failure(ApiFailure.GiftCardNotFound), client.addGiftCard(cartId, "NO-SUCH-CARD"))
        assertEquals(ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased), client.addGiftCard(cartId, "GIFT-STORE"))
        assertEquals(ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds), client.addGiftCard(cartId, "GIFT-EMPTY"))
        // An unknown promo code has no dedicated failure; it arrives as an ApiErrorResponse whose
        // errorCode the app reads.
        val promo = client.addDiscount(cartId, "NOTACODE") as ApiResult.Failure
        assertEquals("InvalidPromoCode", (promo.error as ApiFailure.ApiErrorResponse).error?.errorCode)
        client.addDiscount(cartId, "FIVEOFF").value()
        // Adding a code the cart already holds is a conflict, not a second discount.
        assertEquals(ApiResult.Failure(ApiFailure.Conflict), client.addDiscount(cartId, "FIVEOFF"))

        // Carts belong to a signed-in client.
        assertEquals(ApiResult.Failure(ApiFailure.Unauthorized), client(accessToken = "").createCart("loc-1"))
        assertEquals(ApiResult.Failure(ApiFailure.Unauthorized), client(accessToken = "not-a-token").getCart(cartId))
    }

    @Test
    fun checkoutWaitsForTheCardPaymentThenTheSaleEntersThePurchaseHistory() = runBlocking {
        val client = client()
        val cartId = client.createCart("loc-2").value().id!!
        // Two of po-1 are added with no payment method yet, so the first checkout is refused with
        // PaymentRequired.
        client.addCartItem(cartId, "po-1", 2).value()
        val unpaid = client.checkoutCart(cartId, "exampleapp://app.example/checkout/sca", "key-1") as ApiResult.Failure
        assertEquals("PaymentRequired", (unpaid.error as ApiFailure.ApiErrorResponse).error?.errorCode)

        client.addPaymentMethod(cartId, "pm-1").value()
        val pending = client.checkoutCart(cartId, "exampleapp://app.example/checkout/sca", "key-2").value()
        assertEquals("unpaid", pending.cardPaymentStatus())
        // The same Idempotency-Key again is the same checkout, not a second one.
        assertEquals("unpaid", client.checkoutCart(cartId, "exampleapp://app.example/checkout/sca", "key-2").value().cardPaymentStatus())
        assertEquals("unpaid", client.updateCheckoutStatus(cartId).value().cardPaymentStatus())
        // While the checkout waits for the card payment, the cart is locked, so adding an item is
        // a conflict.
        assertEquals(ApiResult.Failure(ApiFailure.Conflict), client.addCartItem(cartId, "po-1", 1))

        // markCartPaid completes the card payment on the server side; only after it does
        // updateCheckoutStatus report paid.
        assertTrue(server.markCartPaid(cartId))
        val paid = client.updateCheckoutStatus(cartId).value()
        assertEquals("paid", paid.cardPaymentStatus())

        // Two drop-ins at 25.00 plus 8% tax.
        val userService = UserServiceFactory.createUserService(
            OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${token.accessToken}").build())
            }.build(),
            EnvironmentManager(Endpoint.PRODUCTION).apiBaseUrl().toHttpUrl(),
        )
        // The purchase history is read through a separate Retrofit service with an interceptor
        // that adds the same bearer token; the day format parses range bounds wide enough to
        // include the new sale.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val history = userService.getPurchaseHistory("5001", "user-77", day.parse("2026-01-01")!!, day.parse("2099-01-01")!!).body()!!
        // 2 × 25.00 = 50.00, and 50 × 1.08 = 54.0; the check takes the first history entry to be
        // this sale.
        assertEquals(54.0, history.first().price, 0.001)
        assertEquals(3, history.size)
    }

    @Test
    fun anAppointmentIsBookedWithItsPricingOptionAndItsSlotIsThenTaken() = runBlocking {
        val client = client()
        val services = client.getAppointmentServices("bus-5001").value()
        assertEquals(listOf("Massage 60 minutes", "Private Pilates Session"), services.map { it.name })
        val staff = client.getAppointmentStaff("loc-1", "svc-1").value()
        assertEquals(listOf("Priya Nair"), staff.staffSpecifications?.map { it.displayLabel })
        assertEquals(listOf("addon-1", "addon-2"), client.getAppointmentAddOns("loc-1", "svc-1").value().map { it.id })
        // The two pricing options of svc-1 cost 95.00 and 255.00.
        assertEquals(listOf(95.0, 255.0), client.getAppointmentServicePricingOptions("svc-1").value().map { it.price })

        // The slot is taken from the server's own free slots for staff-3 at loc-1 and formatted
        // with Studio.TIME, so the test doesn't depend on a fixed time.
        val slot = server.studio.freeSlots("staff-3", "loc-1").first().format(Studio.TIME)
        val cartId = client.createCart("loc-1").value().id!!
        val withService = client.addAppointmentService(cartId, "svc-1", "staff-3", true, slot, arrayOf("addon-1")).value()
        val serviceItem = withService.items.single().cartItemId!!
        // Nothing pays for the massage yet, and the class pass can't.
        val unpaid = client.checkoutCart(cartId, "exampleapp://app.example/checkout/sca", "key-0") as ApiResult.Failure
        assertEquals("NoPricingOption", (unpaid.error as ApiFailure.ApiErrorResponse).error?.errorCode)
        val classPass = client.bookWith(cartId, serviceItem, "pass-1") as ApiResult.Failure
        assertEquals("NoPricingOption", (classPass.error as ApiFailure.ApiErrorResponse).error?.errorCode)
        // bookWith takes the cart item id of the po-5 line, found by matching pricingOptionId, and
        // not the pricing option id itself.
        val withOption = client.addCartItem(cartId, "po-5", 1).value()
        val optionItem = withOption.items.first { it.pricingOptionId == "po-5" }.cartItemId!!
        val booked = client.bookWith(cartId, serviceItem, optionItem).value()
        assertEquals(listOf(true), booked.referenceDetails?.bookabilities?.map { it.bookable })
        // 95.00 for the massage and 15.00 for hot stones, plus 8% tax.
        assertEquals(118.8, booked.totals?.total)
        client.addPaymentMethod(cartId, "pm-1").value()
        client.checkoutCart(cartId, "exampleapp://app.example/checkout/sca", "key-3").value()

        // After the checkout the slot is booked, so a second cart asking for the same staff,
        // location and time is refused with SlotUnavailable.
        val second = client.createCart("loc-1").value().id!!
        val taken = client.addAppointmentService(second, "svc-1", "staff-3", true, slot, emptyArray()) as ApiResult.Failure
        assertEquals("SlotUnavailable", (taken.error as ApiFailure.ApiErrorResponse).error?.errorCode)
    }

    /**
     * Reads the payment intent status of pm-1; single throws unless the cart holds exactly one
     * method with that id.
     */
    private fun CartV2.cardPaymentStatus(): String? = selectedPaymentMethods.single { it.id == "pm-1" }.paymentIntent.status
}
