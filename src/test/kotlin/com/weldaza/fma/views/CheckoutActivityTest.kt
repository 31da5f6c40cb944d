/*
 * Drives the Compose checkout screen in Robolectric against a StudioServer started for each test
 * and signed in as the seeded client. Each test first builds the shared cart through the
 * CartViewModel from Koin (dropInCart) and waits for its state to settle. It then launches
 * CheckoutActivity, which reads that same cart, and drives the screen only through Compose
 * semantics nodes found by test tag. The helpers at the end gather every Compose root under the
 * window's decor view and run semantics actions directly, idling the main looper so each change is
 * composed before the next lookup. Outcomes are checked on the screen and in the server's studio
 * state.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.checkout.CartInitialization
import app.checkout.CartResult
import app.checkout.CartServiceAction
import app.checkout.PromoCodeRequest
import backend.StudioServer
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.views.viewmodels.CheckoutDetails
import com.weldaza.fma.views.viewmodels.CheckoutType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.idleUntil
import testsupport.logInSeededClient

/**
 * The checkout screen (CheckoutScreen over CheckoutViewModel) over the shared cart of the backend
 * stand-in: a gift card that covers the total buys the drop-in and shows the confirmation; paying with
 * the card on file stays refused while the billing stand-in reports the payment unpaid.
 */
@RunWith(AndroidJUnit4::class)
class CheckoutActivityTest {

    /**
     * A fresh server for each test, started in signIn and stopped in stop, so no cart, balance or
     * pass carries over from one test to the next.
     */
    private lateinit var server: StudioServer

    @Before
    fun signIn() {
        // pointAppHere runs before logInSeededClient, so the sign-in and every later request go to
        // this server.
        server = StudioServer.start().pointAppHere()
        // Signed in on the sign-in screen, with the gym picked (the checkout reads its settings) and its site (the
        // checkout pays there).
        server.logInSeededClient()
    }

    @After
    fun stop() = server.stop()

    /** A cart holding the 25.00 drop-in (27.00 with tax), as the screen before checkout leaves it. */
    private fun dropInCart(): CartViewModel {
        // This is the same Koin instance the checkout screen reads, so the cart built here is the
        // one the screen shows.
        val cart = KoinJavaComponent.get<CartViewModel>(CartViewModel::class.java)
        // The cart state is combined only while observed, as it is on the screen before checkout.
        cart.cartState.observeForever { }
        // The service is switched before initializeCart, so the cart is created for that site and
        // location.
        cart.setCartService(CartServiceAction.ConsPlatCartServiceSwitch(5001, "loc-1"))
        cart.initializeCart(CartInitialization.ConsPlatConvertedInitializeCart(5001, "loc-1", null, CatalogItem().apply { id = "po-1" }))
        // The test waits for both the taxed total of 27.0 and the end of loading, so later steps
        // start from a settled cart.
        idleUntil { cart.total() == 27.0 && !cart.isLoading() }
        return cart
    }

    /**
     * Returns null while the state holds no ConsPlatCartResponse, so every comparison against it
     * stays false until the cart has loaded.
     */
    private fun CartViewModel.total() = (cartState.value?.first as? CartResult.ConsPlatCartResponse)?.cart?.totals?.total

    /**
     * The intent carries only CheckoutType.CLASS, and the cart comes from the shared
     * CartViewModel, so dropInCart must run before this.
     */
    private fun openCheckout(): Activity =
        Robolectric.buildActivity(
            CheckoutActivity::class.java,
            CheckoutActivity.createIntent(ApplicationProvider.getApplicationContext(), CheckoutDetails(CheckoutType.CLASS)),
        ).setup().get()

    @Test
    fun aGiftCardThatCoversTheTotalBuysTheDropInAndShowsTheConfirmation() {
        val cart = dropInCart()
        // FIVEOFF brings the total to 21.60, which the 25.00 gift card covers.
        cart.addPromo(PromoCodeRequest.ConsPlatAddPromoCode("FIVEOFF"))
        // 25.00 less 5.00 is 20.00. The 8% tax seen in 27.00 over 25.00 then makes that 21.60.
        idleUntil { cart.total() == 21.6 && !cart.isLoading() }
        val activity = openCheckout()
        // The service row exists only once the screen has loaded, so the lookup by tag is polled.
        idleUntil { activity.node("service") != null }
        assertEquals("Drop-in class", activity.node("service")?.let { it.texts().firstOrNull() })

        // The code is typed through the field's SetText semantics action, because the Compose text
        // field has no EditText to set.
        activity.node("promo_code_input")!!.config[SemanticsActions.SetText].action!!(AnnotatedString("GIFT-2500"))
        activity.click("apply_promo_code")
        // A non-empty giftCards list shows that the code was taken as a gift card and not as a
        // promo.
        idleUntil { !cart.isLoading() && (cart.cartState.value?.first as? CartResult.ConsPlatCartResponse)?.cart?.giftCards?.isNotEmpty() == true }
        activity.click("buy")

        idleUntil { activity.node("confirmation") != null }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The 25.00 card pays the 21.60 total, which leaves 25.00 − 21.60 = 3.40 on it.
        assertEquals(3.4, server.studio.giftCardBalances["gc-1"]!!, 0.001)
    }

    @Test
    fun payingWithTheCardOnFileIsRefusedWhileTheBillingServiceReportsItUnpaid() {
        // The returned cart is not kept, because the screen reads the same instance from Koin.
        dropInCart()
        // The pass count before the attempt, used to show that the refused payment created no
        // pass.
        val passes = server.studio.passes.size
        val activity = openCheckout()
        idleUntil { activity.node("service") != null }

        // No payment is picked, so buy goes through with the card on file.
        activity.click("buy")

        idleUntil { activity.text("checkout_message") != null }
        assertEquals("Your card payment was not completed, so nothing was bought.", activity.text("checkout_message"))
        // Buy paid with the client's card on file.
        assertEquals("Card ending in 4242", activity.amount("payment_method"))
        assertNull(activity.node("confirmation"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(passes, server.studio.passes.size)
    }

    // ---- the screen's Compose nodes, found by test tag ----------------------------------------------

    private fun Activity.nodes(): List<SemanticsNode> {
        // Pending main-looper work runs first, so the semantics trees match the latest
        // composition.
        shadowOf(Looper.getMainLooper()).idle()
        val roots = mutableListOf<ViewRootForTest>()
        // A depth-first walk that collects every Compose root under the decor view, at any depth.
        fun walk(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(window.decorView)
        // Unmerged trees are used, so a tag on an inner node is found even where a parent merges
        // its descendants.
        return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    /**
     * Takes the first match in tree order, or null when no node has the tag; the idle loops poll
     * on that null.
     */
    private fun Activity.node(tag: String): SemanticsNode? =
        nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    /** The node's texts, then those of the nodes under it. */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    /**
     * The node's own text comes before its children's, so this returns the node's label when it
     * has one.
     */
    private fun Activity.text(tag: String): String? = node(tag)?.texts()?.firstOrNull()

    /** The last text of a row: its amount or value after the label. */
    private fun Activity.amount(tag: String): String? = node(tag)?.texts()?.lastOrNull()

    /**
     * Throws if the tag is missing or the node has no click action. It idles afterwards so the
     * click's effects are composed before the next lookup.
     */
    private fun Activity.click(tag: String) {
        node(tag)!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
