package com.weldaza.fma.views

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.approveSalesCardCharges
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.weldaza.fma.R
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

/**
 * The checkout of a pricing option: it shows the option, its total and the signed-in client, pays
 * with the card on file, and the card charge is declined (payment error) until the test approves it;
 * its payment selection lists the cards on file and offers to add one, and splits the total between
 * account credit and the card.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class POSCheckoutTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    private fun openCheckout(): POSCheckoutActivity {
        server.openMainTabs()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val option = server.studio.seed.pricingOptions.first()
        val item = JsonUtils.fromJson("""{"Id":"${option.sourceId}","Name":"${option.name}","Price":${option.price}}""", CatalogItem::class.java)!!
        val intent = POSCheckoutActivity.createIntentForService(context, item, null, null, null, "buy")
        val activity = Robolectric.buildActivity(POSCheckoutActivity::class.java, intent).setup().get()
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
        activity.findViewById<android.view.View>(R.id.button_submit_order)!!.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG") != null }

        server.studio.approveSalesCardCharges()
        (activity.supportFragmentManager.findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG") as androidx.fragment.app.DialogFragment).dismiss()
        activity.findViewById<android.view.View>(R.id.button_submit_order)!!.performClick()
        idleUntil { activity.isFinishing }
        assertEquals(555, shadowOf(activity).resultCode)
    }

    @Test
    fun selectPaymentListsTheCardOnFileAndOffersToAddOne() {
        val activity = openCheckout()
        activity.findViewById<android.view.View>(R.id.text_button_select_payment)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(POSSelectPaymentsActivity::class.java.name, started.component?.className)

        val select = Robolectric.buildActivity(POSSelectPaymentsActivity::class.java, started).setup().get()
        val cards = select.findViewById<RecyclerView>(R.id.payments_list)!!
        cards.measure(0, 0)
        cards.layout(0, 0, 1000, 1000)
        assertEquals(1, cards.adapter!!.itemCount)
        assertTrue(cards.getChildAt(0).findViewById<TextView>(R.id.card_label)!!.text.contains("4242"))

        select.findViewById<android.view.View>(R.id.pos_select_payments_add_payment)!!.performClick()
        assertEquals(AddPaymentCardActivity::class.java.name, shadowOf(select).nextStartedActivity.component?.className)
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
        select.clickText(select.getString(R.string.pos_select_payments_toolbar_button_title))
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(select).resultIntent)
        val todaysTotal = activity.findViewById<TextView>(R.id.totals_todays_total_value)!!
        idleUntil { todaysTotal.text.toString() == "$5.00" }
        assertTrue(activity.findViewById<TextView>(R.id.totals_credit_value)!!.text.contains("20.00"))
        assertTrue(activity.findViewById<TextView>(R.id.text_payment_method)!!.text.contains("4242"))
    }

    /** Runs the click action of the Compose node (the selection screen's top bar button) that shows [text] (in any case). */
    private fun Activity.clickText(text: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(window.decorView)
        val nodes = roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        val node = nodes.first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.equals(text, ignoreCase = true) } }
        node.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
