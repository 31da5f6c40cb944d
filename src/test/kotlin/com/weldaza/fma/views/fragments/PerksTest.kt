/*
 * Opens the More tab, waits for its destination, then navigates to the perks screen and works it
 * as a member who starts with 150 points on the seeded server. The balance and next-perk texts are
 * read first. A perk row opens a redeem dialog whose heading and remaining balance are checked
 * before it is confirmed, and the server's member balance and vouchers show what was spent. row,
 * text and dialogMessage return null until their views are shown, which the idleUntil waits rely
 * on.
 */
package com.weldaza.fma.views.fragments

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.perksMember
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import com.weldaza.fma.feature.navigation.MoreFragmentDirections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The perks program as the More tab opens it (its perks action): the member's balance and next perk,
 * redeeming a perk for a voucher, and a perk beyond the balance refused.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class PerksTest {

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

    @Test
    fun aRedeemedPerkSpendsItsPointsAndListsItsVoucher() {
        val activity = openPerks()
        // text gives null until the balance view is shown, so waiting for 150 also waits for the
        // load.
        idleUntil { text(activity, R.id.perkville_main_points) == "150" }
        // The cheapest active redeem perk (Free smoothie, 100) is within the balance.
        assertEquals(activity.getString(R.string.perkville_label_perk_reached), text(activity, R.id.perkville_main_next_perk_text))

        // The main action button leads to the list of perks to redeem.
        activity.requireViewById<View>(R.id.perkville_main_action_button).performClick()
        idleUntil { row(activity, "Free smoothie") != null }
        row(activity, "Free smoothie")!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // 150 points less the smoothie's 100.
        assertRedeemDialog(activity.getString(R.string.redeem_perk_dialog_points_left_subtitle), "50 pts")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // After the confirm, the next AlertDialog's message must be the success text.
        idleUntil { dialogMessage() == activity.getString(R.string.perk_success) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits both for the list row and for codeView, the voucher's code shown after the redeem.
        idleUntil { row(activity, "Free smoothie") != null && activity.findViewById<View>(R.id.codeView) != null }
        // 150 less 100 leaves 50 on the server's member.
        assertEquals(50, server.studio.perksMember.balance)
        // Exactly one voucher exists, and its code is the one shown.
        assertEquals(server.studio.perksMember.vouchers.single().code, text(activity, R.id.codeView))
    }

    @Test
    fun aPerkBeyondTheBalanceIsRefused() {
        val activity = openPerks()
        idleUntil { text(activity, R.id.perkville_main_points) == "150" }
        // The redeem button is a second way into the same perk list.
        activity.requireViewById<View>(R.id.redeem_button).performClick()
        idleUntil { row(activity, "Free class") != null }
        row(activity, "Free class")!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The redeem button's list knows the balance too: 150 points less the class's 200.
        assertRedeemDialog(activity.getString(R.string.redeem_perk_dialog_points_left_subtitle_error), "-50 pts")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming anyway brings the not-enough-points message, and the server's balance and
        // vouchers stay as they were.
        idleUntil { dialogMessage() == activity.getString(R.string.perk_not_enough_points_error) }
        assertEquals(150, server.studio.perksMember.balance)
        assertTrue(server.studio.perksMember.vouchers.isEmpty())
    }

    /** Opens the main tabs signed in, then the perks program as the More tab's perks row does. */
    private fun openPerks(): Activity {
        val activity = server.openMainTabs()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_more
        // The main nav host drives the tabs; its controller is used both to wait and to navigate.
        val host = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        // The action from MoreFragmentDirections is resolved against the current destination, so
        // navigate runs only once the More destination is current.
        idleUntil { host.navController.currentDestination?.id == R.id.navigation_more }
        host.navController.navigate(MoreFragmentDirections.toPerks())
        return activity
    }

    /**
     * isShown needs the view and all its ancestors visible, so a hidden or missing view gives
     * null.
     */
    private fun text(activity: Activity, id: Int): String? =
        activity.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    /** The redeem dialog's heading and the balance it says the redeem leaves. */
    private fun assertRedeemDialog(heading: String, balance: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // Both views are looked up in the dialog's own window; requireViewById fails if either is
        // missing.
        assertEquals(heading, dialog.requireViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals(balance, dialog.requireViewById<TextView>(R.id.perk_balance).text.toString())
    }

    /**
     * Null unless the latest dialog is a showing AlertDialog with a standard message view.
     */
    private fun dialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The perks or vouchers list's row showing [title], once it is laid out. */
    private fun row(activity: Activity, title: String): View? {
        // The perks and vouchers lists share the id list; only a shown one is searched.
        val list = activity.findViewById<RecyclerView>(R.id.list)?.takeIf { it.isShown } ?: return null
        // A row matches when any TextView under it holds exactly title.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in it.texts() }
    }

    /**
     * Leaf TextViews give their text, groups give their children's texts in order, other views
     * give none.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
