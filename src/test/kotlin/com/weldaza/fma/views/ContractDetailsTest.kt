/*
 * Walks the contract flow through the app's own screens in Robolectric on a tall h1200dp display,
 * against a StudioServer for each test. The testsupport helpers open the main tabs, open the
 * monthly unlimited contract's details and continue to its checkout. Each test checks the details
 * screen, the point-of-sale screen and what the server's studio records after submit. Card charges
 * are approved on the server just before submitting. Teardown closes the screens before stopping
 * the server.
 */
package com.weldaza.fma.views

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.approveSalesCardCharges
import dates.DateFormats
import datetime.DateFormatter
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import com.weldaza.fma.views.fragments.dialogs.DatePickerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens
import testsupport.pickUser
import testsupport.openMonthlyUnlimited
import testsupport.continueToCheckout

/**
 * Buy -> contracts -> a contract: its details screen shows the contract (description, recurring
 * amount, billing and start date) from the cart the stand-in builds, and continue leads through its terms and
 * signature to its checkout, paid with the card on file; the paid sale is recorded and leaves its pass (the
 * family member's, when picked in the Profile header).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class ContractDetailsTest {

    /**
     * Started in startServer and stopped in stopServer for each test.
     */
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        // The screens close first, while the server they talk to is still running.
        closeScreens()
        server.stop()
    }

    @Test
    fun aContractShowsItsDetailsAndContinuesToItsCheckout() {
        server.openMainTabs()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The app's start kept the studio's site settings: a US studio, so its contract screens are audited (FTC).
        assertEquals("US", credentials.CredentialsManager.getInstance(context).getLocationSettings()?.country)
        // openMonthlyUnlimited waits for the cart by default; the second test passes awaitCart =
        // false to skip that wait.
        val details = openMonthlyUnlimited()
        // The screen shows the catalog's package at once, and continue waits for the cart the stand-in builds.
        assertTrue(details.findViewById<TextView>(R.id.tv_recurringAmount)!!.text.contains("149"))
        assertEquals("Unlimited classes, billed monthly.", details.findViewById<TextView>(R.id.contract_description)!!.text.toString())
        assertTrue(details.findViewById<TextView>(R.id.tv_payment_date)!!.text.startsWith("Monthly on the"))
        // Bought today, it starts today (in the studio's zone), shown as the fine print (or the plain date) writes it.
        val today = LocalDate.now(ZoneId.of(server.studio.locations.getValue(server.studio.seed.client.homeLocationId).timeZoneId))
        val starts = details.findViewById<TextView>(R.id.contract_start_date)!!.text.toString()
        // Either format passes, MM/dd/yyyy or the app's display format, each wrapped in
        // start_date_mask. The shown text is the failure message.
        assertTrue(starts, listOf(today.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), DateFormatter.formatDate(today, DateFormats.displayDateFormat))
            .any { starts == details.getString(R.string.start_date_mask, it) })

        // continueToCheckout goes through the contract's terms and signature and returns the
        // point-of-sale screen.
        val pos = continueToCheckout(details)
        // The payment method text fills in only once the checkout has loaded the card on file.
        idleUntil { pos.findViewById<TextView>(R.id.text_payment_method)!!.text.isNotEmpty() }
        assertTrue(pos.findViewById<TextView>(R.id.text_payment_method)!!.text.contains("4242"))

        // Paid with the card: the sale is recorded, and the contract's option is the client's pass.
        server.studio.approveSalesCardCharges()
        // The charges were approved just before this submit, so the card payment succeeds.
        pos.findViewById<android.view.View>(R.id.button_submit_order)!!.performClick()
        // The screen finishes after a completed sale, and only then are the studio's records read.
        idleUntil { pos.isFinishing }
        assertEquals("Monthly unlimited", server.studio.purchases.last().item)
        // activeDate is compared with today's ISO text, the form LocalDate.toString gives.
        assertTrue(server.studio.passes.any { it.name == "Monthly unlimited" && it.activeDate == today.toString() })
    }

    @Test
    fun theStartDateTappedBeforeTheCartIsThereOpensNoPickerUntilItIs() {
        server.openMainTabs()
        // The details screen opens without waiting for its cart, so the first tap comes before the
        // cart exists.
        val details = openMonthlyUnlimited(awaitCart = false)
        val row = details.requireViewById<View>(R.id.contract_start_date_row)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        // The early tap shows a progress dialog, and the test waits for it to hide.
        idleUntil { !details.progressDialog.isShowing }
        assertFalse(details.isFinishing)
        // The early tap opened no picker and did not close the screen.
        assertTrue(details.supportFragmentManager.fragments.none { it is DatePickerFragment })
        // With the cart there, the row opens the start date's picker.
        row.performClick()
        idleUntil { details.supportFragmentManager.fragments.any { it is DatePickerFragment } }
    }

    @Test
    fun aContractBoughtWithTheFamilyMemberPickedInTheProfileHeaderIsTheMembers() {
        val main = server.openMainTabs()
        // The Profile header's name opens the user selection; Riley, the family member, is picked there.
        main.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        // Picks the entry at index 1 of the user selection opened from the profile header title,
        // and expects it to carry that name.
        pickUser(main, R.id.profile_background_title, 1, "Riley Rivera")

        // The checkout is for Riley, with the contract's total and the card on file.
        val pos = continueToCheckout(openMonthlyUnlimited())
        idleUntil { pos.findViewById<TextView>(R.id.text_payment_method)!!.text.isNotEmpty() }
        assertEquals("Riley Rivera", pos.requireViewById<TextView>(R.id.text_user_name).text.toString())
        assertTrue(pos.findViewById<TextView>(R.id.text_payment_method)!!.text.contains("4242"))
        assertTrue(pos.requireViewById<TextView>(R.id.totals_todays_total_value).text.contains("149"))
        // The owner's purchase count before the sale, to show later that it did not grow.
        val ownersPurchases = server.studio.purchases.size
        server.studio.approveSalesCardCharges()
        pos.findViewById<View>(R.id.button_submit_order)!!.performClick()
        idleUntil { pos.isFinishing }
        // The member is looked up by user id in the studio's family map; getValue throws if the id
        // is absent.
        val member = server.studio.family.getValue("user-78")
        assertEquals(listOf("Monthly unlimited"), member.purchases.map { it.item })
        assertTrue(member.passes.any { it.name == "Monthly unlimited" })
        // The sale went to the member, so the owner's purchases are unchanged.
        assertEquals(ownersPurchases, server.studio.purchases.size)
    }
}
