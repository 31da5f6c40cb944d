/*
 * Covers the point-of-sale checkout screen, POSCheckoutActivity, and the screens it starts, in
 * Robolectric against a StudioServer for each test on a tall display. openCheckout opens the main
 * tabs, builds a CatalogItem from the first seeded pricing option, launches checkout for it and
 * waits until the payment method shows. Robolectric does not run the screens the checkout starts
 * (payment selection, add card, user selection). Each test takes the started intent, builds that
 * activity itself and hands its result back with receiveResult. Card charges are declined until
 * approveSalesCardCharges is called. Outcomes are read from the studio's purchases, passes,
 * account credit and gift card balances.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.approveSalesCardCharges
import com.google.android.material.textfield.TextInputLayout
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserSelectionActivity
import com.weldaza.fma.feature.profile.ProfileWalletFragment
import com.weldaza.fma.feature.profile.presentation.PassState
import com.weldaza.fma.feature.profile.presentation.ProfileState
import json.JsonUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The checkout of a pricing option: it shows the option, its total and the signed-in client, pays
 * with the card on file, and the card charge is declined (payment error) until the test approves it;
 * its payment selection lists the cards on file and adds one (a card without its name is refused first),
 * and splits the total between account credit and the card; a promo code the studio refuses shows its error, a good one lowers the
 * total, and account credit that covers it buys the option, which the wallet then lists with its new pass; an
 * unknown gift card is refused, and a known one takes its balance off and is spent at checkout; a family member
 * chosen for the purchase gets the sale.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class POSCheckoutTest {

    /**
     * Started before each test and stopped after it, with the screens closed first.
     */
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    /**
     * Set by openCheckout; the wallet test adds a fragment to it, so openCheckout must run first.
     */
    private lateinit var main: FragmentActivity

    private fun openCheckout(): POSCheckoutActivity {
        main = server.openMainTabs() as FragmentActivity
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val option = server.studio.seed.pricingOptions.first()
        // The catalog item is built from JSON holding only Id, Name and Price, all taken from the
        // seeded option.
        val item = JsonUtils.fromJson("""{"Id":"${option.sourceId}","Name":"${option.name}","Price":${option.price}}""", CatalogItem::class.java)!!
        val intent = POSCheckoutActivity.createIntentForService(context, item, null, null, null, "buy")
        val activity = Robolectric.buildActivity(POSCheckoutActivity::class.java, intent).setup().get()
        // The payment method text fills in once the card on file has loaded, and every test starts
        // from that point.
        idleUntil { activity.findViewById<TextView>(R.id.text_payment_method)!!.text.isNotEmpty() }
        return activity
    }

    @Test
    fun showsTheOptionTotalClientAndCardOnFile() {
        val activity = openCheckout()
        val option = server.studio.seed.pricingOptions.first()
        assertEquals(option.name, activity.findViewById<TextView>(R.id.text_name)!!.text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.text_payment_method)!!.text.contains("4242"))
        assertTrue(activity.findViewById<TextView>(R.id.text_user_name)!!.text.isNotEmpty())
        // The card pays what is due today: the whole total.
        assertEquals("$%.2f".format(option.price), activity.findViewById<TextView>(R.id.totals_todays_total_value)!!.text.toString())
    }

    @Test
    fun aDeclinedCardShowsThePaymentErrorAndAnApprovedOneCompletes() {
        val activity = openCheckout()
        // Charges are not yet approved, so this first submit is declined.
        activity.findViewById<android.view.View>(R.id.button_submit_order)!!.performClick()
        // The failure dialog is found by its fragment tag.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG") != null }

        // The charges are approved before the dialog is dismissed, so the second submit is
        // charged.
        server.studio.approveSalesCardCharges()
        (activity.supportFragmentManager.findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG") as androidx.fragment.app.DialogFragment).dismiss()
        activity.findViewById<android.view.View>(R.id.button_submit_order)!!.performClick()
        idleUntil { activity.isFinishing }
        // The same result code that the other completed-sale tests expect.
        assertEquals(555, shadowOf(activity).resultCode)
    }

    @Test
    fun selectPaymentListsTheCardOnFileAndOffersToAddOne() {
        val activity = openCheckout()
        activity.findViewById<android.view.View>(R.id.text_button_select_payment)!!.performClick()
        // The click only records the started intent, and the selection screen is built from it
        // next.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(POSSelectPaymentsActivity::class.java.name, started.component?.className)

        val select = Robolectric.buildActivity(POSSelectPaymentsActivity::class.java, started).setup().get()
        val cards = select.findViewById<RecyclerView>(R.id.payments_list)!!
        // A RecyclerView creates its child views only after measure and layout; without these,
        // getChildAt(0) would return null.
        cards.measure(0, 0)
        cards.layout(0, 0, 1000, 1000)
        // The seeded card on file is the only card listed.
        assertEquals(1, cards.adapter!!.itemCount)
        assertTrue(cards.getChildAt(0).findViewById<TextView>(R.id.card_label)!!.text.contains("4242"))

        select.findViewById<android.view.View>(R.id.pos_select_payments_add_payment)!!.performClick()
        val addCard = shadowOf(select).nextStartedActivity
        assertEquals(AddPaymentCardActivity::class.java.name, addCard.component?.className)

        // The card form refuses a card without its name, with the message; complete, it asks the billing address.
        val add = Robolectric.buildActivity(AddPaymentCardActivity::class.java, addCard).setup().get()
        add.findViewById<EditText>(R.id.edit_add_card_number)!!.setText("5555555555554444")
        add.findViewById<EditText>(R.id.edit_add_card_expiry)!!.setText("12/30")
        // The first save has no name, so it shows the name-required error on the field's layout
        // and goes no further.
        add.findViewById<View>(R.id.button_solid_primary)!!.performClick()
        assertEquals(add.getString(R.string.add_card_name_required), add.findViewById<TextInputLayout>(R.id.text_wrapper_name)!!.error?.toString())
        add.findViewById<EditText>(R.id.edit_add_card_name)!!.setText("Pat Member")
        add.findViewById<View>(R.id.button_solid_primary)!!.performClick()
        // The billing address: a state only where the country has provinces.
        shadowOf(Looper.getMainLooper()).idle()
        val states = add.findViewById<Spinner>(R.id.spinner_add_card_us_states)!!
        // Picks the entry after index 0 only when the spinner is enabled and has more than one
        // entry, so a country without provinces skips this step.
        if (states.isEnabled && states.count > 1) states.setSelection(1)
        add.findViewById<EditText>(R.id.edit_add_card_street)!!.setText("1 Harbor Way")
        add.findViewById<EditText>(R.id.edit_add_card_city)!!.setText("Oakland")
        add.findViewById<EditText>(R.id.edit_add_card_zip)!!.setText("94607")
        add.findViewById<View>(R.id.button_submit_paycode)!!.performClick()
        idleUntil { add.isFinishing }

        // Back on the selection the new card is listed beside the card on file.
        shadowOf(select).receiveResult(addCard, Activity.RESULT_OK, shadowOf(add).resultIntent)
        cards.measure(0, 0)
        cards.layout(0, 0, 1000, 1000)
        // The card on file and the card just added.
        assertEquals(2, cards.adapter!!.itemCount)
    }

    @Test
    fun accountCreditChosenOnTheSelectionPaysPartAndTheCardTheRest() {
        val activity = openCheckout()
        activity.findViewById<android.view.View>(R.id.text_button_select_payment)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        val select = Robolectric.buildActivity(POSSelectPaymentsActivity::class.java, started).setup().get()
        // The seeded client's $20.00 of account credit, then continue: the card pays the other $5.00.
        select.findViewById<CheckBox>(R.id.pos_select_payments_checkbox)!!.performClick()
        assertEquals("$20.00", select.findViewById<TextView>(R.id.pos_select_payments_amount_text)!!.text.toString())
        // The toolbar button is a Compose node, so it is found and clicked by its text through
        // semantics.
        select.clickText(select.getString(R.string.pos_select_payments_toolbar_button_title))
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)

        // Returns the selection to checkout, which then recomputes what is due today.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(select).resultIntent)
        val todaysTotal = activity.findViewById<TextView>(R.id.totals_todays_total_value)!!
        // 25.00 − 20.00 of credit leaves 5.00 for the card.
        idleUntil { todaysTotal.text.toString() == "$5.00" }
        assertTrue(activity.findViewById<TextView>(R.id.totals_credit_value)!!.text.contains("20.00"))
        assertTrue(activity.findViewById<TextView>(R.id.text_payment_method)!!.text.contains("4242"))
    }

    @Test
    fun aRefusedPromoCodeShowsItsErrorAndAGoodOneTakesItsDiscountOff() {
        val activity = openCheckout()
        activity.enterPromoCode("NOTACODE")
        val refused = activity.getString(R.string.hco_promo_code_not_valid)
        // The refusal text is searched for anywhere under the decor view, because its exact
        // location does not matter here.
        idleUntil { activity.window.decorView.texts().contains(refused) }

        activity.enterPromoCode("FIVEOFF")
        // FIVEOFF takes 5.00 off the 25.00 option.
        idleUntil { activity.findViewById<TextView>(R.id.totals_todays_total_value)!!.text.toString() == "$20.00" }
        assertTrue(activity.findViewById<TextView>(R.id.text_promo_code)!!.text.contains("FIVEOFF"))
        // The promo row gives the code's amount, as the cart's items carry it.
        assertEquals("-$5.00", activity.findViewById<TextView>(R.id.text_promo_amount)!!.text.toString())
    }

    @Test
    fun accountCreditThatCoversTheTotalBuysTheOptionAndThePurchaseShowsInTheWallet() {
        val activity = openCheckout()
        // FIVEOFF brings the drop-in to the $20.00 of account credit the seeded client holds.
        activity.enterPromoCode("FIVEOFF")
        val todaysTotal = activity.findViewById<TextView>(R.id.totals_todays_total_value)!!
        idleUntil { todaysTotal.text.toString() == "$20.00" }
        activity.findViewById<android.view.View>(R.id.text_button_select_payment)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        val select = Robolectric.buildActivity(POSSelectPaymentsActivity::class.java, started).setup().get()
        select.findViewById<CheckBox>(R.id.pos_select_payments_checkbox)!!.performClick()
        select.clickText(select.getString(R.string.pos_select_payments_toolbar_button_title))
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(select).resultIntent)
        // All 20.00 comes from credit, so nothing is left for the card and no charge approval is
        // needed.
        idleUntil { todaysTotal.text.toString() == "$0.00" }

        activity.findViewById<android.view.View>(R.id.button_submit_order)!!.performClick()
        idleUntil { activity.isFinishing }
        assertEquals(555, shadowOf(activity).resultCode)
        // The checkout spent the credit down to zero.
        assertEquals(0.0, server.studio.accountCredit, 0.001)

        val wallet = ProfileWalletFragment()
        // commitNow adds the wallet at once on the main tabs' activity that openCheckout set.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, wallet).commitNow()
        // Keeps only the valid positions that hold purchase rows, because the adapter also holds
        // other kinds of row.
        fun purchases() = (0 until wallet.walletAdapter.itemCount)
            .filter { wallet.walletAdapter.isValidPosition(it) }
            .map { wallet.walletAdapter.getItem(it) }
            .filterIsInstance<ProfileState.Purchase>()
        // Waits for the new sale beside the two seeded purchases.
        idleUntil { purchases().size == 3 }
        // The newest first: the discounted drop-in just bought, then the seeded two.
        assertEquals(listOf("20.00", "200.00", "25.00"), purchases().map { "%.2f".format(it.price) })
        // The sale left the client a pass of the option, which the wallet's passes list.
        val passes = wallet.passesAdapter
        // The wallet's pass list is polled separately from its purchases.
        idleUntil { (0 until passes.itemCount).any { passes.isValidPosition(it) && (passes.getItem(it) as? PassState.PassStateItem)?.pass?.name == "Drop-in class" } }
    }

    @Test
    fun anUnknownGiftCardIsRefusedAndAKnownOneTakesItsBalanceOffAndIsSpent() {
        val activity = openCheckout()
        // Gift cards reuse enterPromoCode with their own button and dialog tag.
        activity.enterPromoCode("GIFT-NOPE", R.id.text_gift_card, "GIFT_CARD_DIALOG_TAG")
        val unknown = activity.getString(R.string.invalid_gift_card_error)
        idleUntil { activity.window.decorView.texts().contains(unknown) }

        // The in-store card's $50.00 covers the $25.00 drop-in: nothing is left to pay, and checkout spends $25.00 of it.
        activity.enterPromoCode("GIFT-STORE", R.id.text_gift_card, "GIFT_CARD_DIALOG_TAG")
        // The card's 50.00 covers the 25.00 drop-in, so 0.00 is due.
        idleUntil { activity.findViewById<TextView>(R.id.totals_todays_total_value)!!.text.toString() == "$0.00" }
        activity.findViewById<android.view.View>(R.id.button_submit_order)!!.performClick()
        idleUntil { activity.isFinishing }
        assertEquals(555, shadowOf(activity).resultCode)
        // 50.00 − 25.00 leaves 25.00 on gc-2.
        assertEquals(25.0, server.studio.giftCardBalances.getValue("gc-2"), 0.001)
    }

    @Test
    fun aFamilyMemberChosenForThePurchaseGetsTheSale() {
        val activity = openCheckout()
        // The account has a family member: "Purchase for" opens the user selection, which lists the owner and the member.
        val row = activity.findViewById<View>(R.id.container_user_row)!!
        // Waits until the row is clickable before tapping it.
        idleUntil { row.isClickable }
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        val selection = Robolectric.buildActivity(UserSelectionActivity::class.java, started).setup().get()
        val users = selection.findViewById<RecyclerView>(R.id.user_selection_list)!!
        // The owner and the member, with the member at index 1.
        idleUntil { users.adapter?.itemCount == 2 }
        users.measure(0, 0)
        users.layout(0, 0, 1000, 1000)
        // The list was laid out first, so the child view at index 1 exists to be clicked.
        users.getChildAt(1).performClick()
        // Picking a user finishes the selection; no result is handed back here, and the test only
        // waits for the checkout to switch users.
        assertTrue(selection.isFinishing)

        // The checkout starts over with the member's cart, and the sale is the member's.
        idleUntil { activity.findViewById<TextView>(R.id.text_user_name)!!.text.toString() == "Riley Rivera" }
        // Waits until no dialog is left showing before reading the payment method.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        assertTrue(activity.findViewById<TextView>(R.id.text_payment_method)!!.text.contains("4242"))
        server.studio.approveSalesCardCharges()
        activity.findViewById<View>(R.id.button_submit_order)!!.performClick()
        idleUntil { activity.isFinishing }
        val member = server.studio.family.getValue("user-78")
        assertEquals(listOf("Drop-in class"), member.purchases.map { it.item })
        assertTrue(member.passes.any { it.name == "Drop-in class" })
        // The studio's own purchases stay at two, because the sale went to the member.
        assertEquals(2, server.studio.purchases.size)
    }

    /** Taps Add promo code (or the [button] of another code's dialog [tag]), types [code] into its dialog and saves it. */
    private fun POSCheckoutActivity.enterPromoCode(code: String, button: Int = R.id.text_promo, tag: String = "PROMO_CODE_DIALOG_TAG") {
        // The button opens a dialog fragment, and idling lets it show before it is looked up by
        // tag.
        findViewById<android.view.View>(button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
        // A depth-first search for the first EditText in the dialog's view tree, or null when
        // there is none.
        fun field(view: View): EditText? = view as? EditText
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }
        field(dialog.window!!.decorView)!!.setText(code)
        // The positive button saves the code, and the idle that follows lets its work run before
        // the caller checks the result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the text views under [this]. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Runs the click action of the Compose node (the selection screen's top bar button) that shows [text] (in any case). */
    private fun Activity.clickText(text: String) {
        // Idles so the Compose trees are current before they are searched.
        shadowOf(Looper.getMainLooper()).idle()
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(window.decorView)
        // Merged trees are used here, so text from a button's label is found on the clickable node
        // itself.
        val nodes = roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        // first throws when no node shows the text; case is ignored so the button matches however
        // its title is capitalized.
        val node = nodes.first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.equals(text, ignoreCase = true) } }
        node.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
