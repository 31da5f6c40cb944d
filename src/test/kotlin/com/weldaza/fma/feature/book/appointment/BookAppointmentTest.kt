/*
 * Drives the Book tab's Appointments page of the main navigation against the StudioServer under
 * Robolectric, on a tall screen so that rows are laid out. Views are found by id and compose
 * content through unmerged semantics trees. Taps go to the nearest clickable ancestor, and each
 * step waits with idleUntil for what the UI should show next. One test checks the services list
 * and its sheet. The other two turn the appointment-types flag off in the shared Remote Config map
 * and restore it in finally blocks. They book a massage paid by a pass, cancel it from My
 * schedule, and check that pressing Back and opening an unknown appointment link leave the app
 * running with no uncaught exceptions.
 */
package com.weldaza.fma.feature.book.appointment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import android.widget.Button
import android.widget.TextView
import backend.Studio
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.FragmentActivity
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.appointment.presentation.AppointmentBookableItemsFragment
import com.weldaza.fma.feature.common.composables.ComposableOverlayHelper
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.weldaza.fma.feature.book.BookingConfirmationDialogTest.Companion.remoteConfigValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import testsupport.closeScreens
import testsupport.STUDIO_ZONE
import testsupport.idleUntil
import testsupport.launch
import testsupport.finishFrames
import com.weldaza.fma.feature.navigation.MainNavigationActivity
import org.robolectric.Robolectric
import testsupport.openMainTabs
import java.time.LocalDate
import java.time.ZoneId

/**
 * The Book tab's Appointments page against the backend stand-in: BookAppointmentFragment lists the studio's
 * services, and a service tapped there opens its selection sheet; with Connect V4 off (Remote Config), the
 * session types lead through a service's times and a time's details to a booked appointment.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class BookAppointmentTest {

    /**
     * A new server is started for each test, so seeded passes and visits added by one test do not
     * leak into another.
     */
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // The service sheet is a compose popup: frames run as the looper's clock passes them.
        ShadowChoreographer.setPaused(true)
        // Starting the server comes after pausing the Choreographer, so no screen has drawn a
        // frame before the pause.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        // Screens are closed before the server stops, for the same reason as in the other UI
        // tests: pending calls still reach a live server.
        closeScreens()
        server.stop()
    }

    @Test
    fun theAppointmentsPageListsTheServicesAndATappedOneOpensItsSheet() {
        val activity = server.openMainTabs()
        // Setting selectedItemId behaves like tapping the bottom navigation item.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book
        val appointments = activity.getString(R.string.book_tab_appointments)
        // tabIndex returns -1 until the strip exists and has a tab with this title.
        idleUntil { tabIndex(activity, appointments) >= 0 }
        // Switching without smooth scroll shows the page at once, without an animation to wait
        // for.
        activity.requireViewById<ViewPager2>(R.id.view_pager).setCurrentItem(tabIndex(activity, appointments), false)

        // Both seeded services, each under its type.
        val page = activity.window.decorView
        idleUntil { texts(page).containsAll(listOf("Massage", "Massage 60 minutes", "Private sessions", "Private Pilates Session")) }

        // click climbs from the text node to its clickable row.
        click(nodes(page).first { "Massage 60 minutes" in texts(it) })
        // sheetTexts reads only the latest dialog that is showing, so the first wait proves the
        // sheet itself opened.
        idleUntil { "Massage 60 minutes" in sheetTexts() }
        // The Connect cart gives the service no standard id: the sheet settles on its error state.
        idleUntil { activity.getString(R.string.view_details) in sheetTexts() }
    }

    @Test
    fun withConnectV4OffASessionTypeLeadsThroughItsTimesToABookedAppointment() {
        // The studio's Remote Config turns the Connect V4 appointment types off: the page lists session types.
        remoteConfigValues()[CONNECT_V4_FLAG] = "false"
        try {
            // The client holds a single massage (a test's own purchase), which pays for the booking.
            val today = LocalDate.now()
            // The pass starts with one session left, as the later checks of remainingSessionCount
            // show, and is valid from today for 90 days.
            server.studio.passes += Studio.Pass("pass-massage", "po-5", "Massage 60 single", today.toString(), today.plusDays(90).toString(), 1, 1)
            val activity = server.openMainTabs()
            openMassageTimes(activity)
            // Its times, on the device's day of Priya Nair's first free time at Harbor Downtown that the page asks for (from
            // the device's today on, in the studio's wall clock, which the page then shows in the device's zone), picked as
            // the toolbar's date picker does: a tapped one opens its details.
            val day = server.studio.freeSlots("staff-3", "loc-1").first { it >= LocalDate.now().atStartOfDay() }
                .atZone(STUDIO_ZONE).withZoneSameInstant(ZoneId.systemDefault()).toLocalDate()
            // A slot late in the studio's evening can fall on the next day on the device. For
            // example, 23:30 in STUDIO_ZONE reads as 02:30 the next day in a zone three hours
            // ahead, so the date is converted before jumping. The !! relies on openMassageTimes
            // having waited for the page.
            bookableItemsPage(activity)!!.getViewModel<ComposableOverlayHelper>().jumpToDate(day)
            // This matches 12-hour times such as "9:30 AM" or "12:00 PM", but not 24-hour text
            // such as "14:00".
            val time = Regex("\\d{1,2}:\\d{2} [AP]M")
            // The wait comes before the click, because first would throw while no time is shown
            // yet.
            idleUntil { nodes(activity.window.decorView).any { node -> texts(node).any(time::matches) } }
            click(nodes(activity.window.decorView).first { node -> texts(node).any(time::matches) })
            // The details screen is ready once its service name is bound.
            idleUntil { activity.findViewById<TextView>(R.id.schedule_item_service)?.text?.toString() == "Massage 60 minutes" }
            assertEquals("Harbor Downtown", activity.requireViewById<TextView>(R.id.schedule_item_location).text.toString())
            assertEquals("Priya Nair", activity.requireViewById<TextView>(R.id.schedule_item_staff).text.toString())

            activity.requireViewById<Button>(R.id.schedule_item_book).performClick()
            // The status view is hidden until booking completes, so isShown marks the end of the
            // call.
            idleUntil { activity.findViewById<TextView>(R.id.schedule_item_status)?.isShown == true }
            assertEquals(activity.getString(R.string.booking_success_appointment_title), activity.requireViewById<TextView>(R.id.schedule_item_status).text.toString())
            // Booked: the visit the client's schedule lists, paid with the pass.
            assertTrue(server.studio.visits.any { it.name == "Massage 60 minutes" && it.passId == "pass-massage" })
            // Booking used the pass's single session.
            assertEquals(0, server.studio.passes.first { it.id == "pass-massage" }.remainingSessionCount)

            // Cancelled from My schedule, the appointment gives its session back to the pass.
            activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
            // scheduleCancel returns null until the card is laid out, so the wait guards the !!
            // below.
            idleUntil { scheduleCancel(activity, "Massage 60 minutes")?.isShown == true }
            scheduleCancel(activity, "Massage 60 minutes")!!.performClick()
            // Cancelling asks for confirmation first, and its positive button confirms.
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The visit leaves the server's list once the cancellation reaches it.
            idleUntil { server.studio.visits.none { it.name == "Massage 60 minutes" } }
            // The session is returned: the count goes from 0 back to 1.
            assertEquals(1, server.studio.passes.first { it.id == "pass-massage" }.remainingSessionCount)
        } finally {
            // finally restores the shared flag even when an assertion fails.
            remoteConfigValues().remove(CONNECT_V4_FLAG)
        }
    }

    /** Book > Appointments (the session types page) > Massage 60 minutes: its times. */
    private fun openMassageTimes(activity: Activity) {
        // These are the same tab steps as in the first test, ending on the session types page.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book
        val appointments = activity.getString(R.string.book_tab_appointments)
        idleUntil { tabIndex(activity, appointments) >= 0 }
        activity.requireViewById<ViewPager2>(R.id.view_pager).setCurrentItem(tabIndex(activity, appointments), false)
        idleUntil { sessionTypeRow(activity.window.decorView, "Massage 60 minutes") != null }
        // The click goes to the row that contains the name view, which sessionTypeRow returns.
        sessionTypeRow(activity.window.decorView, "Massage 60 minutes")!!.performClick()
        // Only a resumed AppointmentBookableItemsFragment counts, so this waits until the times
        // page is in front.
        idleUntil { bookableItemsPage(activity) != null }
    }

    @Test
    fun backFromASessionTypesTimesAndAnUnknownAppointmentLinkLeaveTheSessionTypesRunning() {
        // This is the same shared flag as above, removed again in finally.
        remoteConfigValues()[CONNECT_V4_FLAG] = "false"
        // An exception that reaches the main thread's handler would end the app on a device.
        val crashes = mutableListOf<Throwable>()
        val mainThread = Thread.currentThread()
        // The old handler is kept so finally can put it back for later tests.
        val handler = mainThread.uncaughtExceptionHandler
        // Exceptions that reach the main thread are collected instead of crashing the test run,
        // and checked at the end.
        mainThread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val activity = server.openMainTabs()
            openMassageTimes(activity)

            // Back, the page lists the session types again (the app runs on).
            (activity as FragmentActivity).onBackPressedDispatcher.onBackPressed()
            idleUntil { sessionTypeRow(activity.window.decorView, "Massage 60 minutes") != null }
            // The times page must be gone and the activity still alive, which means Back popped
            // the page and did not close the app.
            assertTrue(bookableItemsPage(activity) == null && !activity.isFinishing)

            // An appointment link of no visit of the client leaves its detail for the page, which lists them too.
            val link = launch(activity.application, Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5001/locationId/1/appointment/9?tab=book")))
            // setup drives a second MainNavigationActivity through create, start and resume with
            // the link intent.
            val main = Robolectric.buildActivity(MainNavigationActivity::class.java, link).setup()
            try {
                // The second activity must reach the session types list for its own window.
                idleUntil { sessionTypeRow(main.get().window.decorView, "Massage 60 minutes") != null }
                finishFrames()
            } finally {
                // The second activity is torn down in finally, even if the wait above fails.
                main.pause().stop().destroy()
            }
            // Any exception collected during either step fails the test here.
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // The original handler is restored before the flag is removed.
            mainThread.uncaughtExceptionHandler = handler
            remoteConfigValues().remove(CONNECT_V4_FLAG)
        }
    }

    /** The cancel action of the My schedule card of [name], once it is laid out. */
    private fun scheduleCancel(activity: Activity, name: String): View? {
        // This returns null while the list is not yet in the layout.
        val list = activity.findViewById<RecyclerView>(R.id.scheduleList) ?: return null
        // Only attached children are searched, so a card scrolled out of view is not found. A row
        // matches when either its title or its className text equals name.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> listOf(R.id.title, R.id.className).any { row.findViewById<TextView>(it)?.text?.toString() == name } }
            ?.findViewById(R.id.secondaryAction)
    }

    /** The bookable-times screen the main navigation shows. */
    private fun bookableItemsPage(activity: Activity): AppointmentBookableItemsFragment? =
        (activity as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AppointmentBookableItemsFragment>().firstOrNull { it.isResumed }

    /** The row of the session types list naming [name], once it is laid out. */
    private fun sessionTypeRow(root: View, name: String): View? {
        // isShown skips views on hidden pages. The parent is returned because the row, not the
        // text, takes the click.
        if (root is TextView && root.id == R.id.session_type_name && root.text.toString() == name && root.isShown) return root.parent as View
        // The search is depth-first, and the first match found is returned.
        if (root is ViewGroup) for (i in 0 until root.childCount) sessionTypeRow(root.getChildAt(i), name)?.let { return it }
        return null
    }

    private fun tabIndex(activity: Activity, title: String): Int {
        // This returns -1 when the tab strip is not in the layout yet.
        val strip = activity.findViewById<TabLayout>(R.id.tab_layout) ?: return -1
        // indexOfFirst returns -1 when no tab's title matches.
        return (0 until strip.tabCount).indexOfFirst { strip.getTabAt(it)?.text?.toString() == title }
    }

    /**
     * The compose nodes under [root], in tree order. Robolectric's window draws no frame, and a compose view
     * whose content changes without changing its size measures that content only when drawn: a layout pass
     * of that view stands in for the draw (the next call sees its result).
     */
    private fun nodes(root: View): List<SemanticsNode> {
        // Nodes are collected in pre-order, so parents come before their children.
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            out += node
            node.children.forEach(::collect)
        }
        fun visit(view: View) {
            if (view is ViewRootForTest) {
                // This requestLayout is the layout pass that stands in for drawing; its result is
                // seen on the next call.
                if (view.hasPendingMeasureOrLayout) view.view.requestLayout()
                // The unmerged tree keeps text nodes separate from their clickable parents, which
                // click depends on when it climbs.
                collect(view.semanticsOwner.unmergedRootSemanticsNode)
            }
            // Compose views may sit at any depth, so every child view is visited.
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(root)
        return out
    }

    /**
     * A node without text gives an empty list.
     */
    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    private fun texts(root: View) = nodes(root).flatMap(::texts)

    /**
     * This gives an empty list when there is no dialog, or when the latest dialog is already
     * dismissed.
     */
    private fun sheetTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::texts).orEmpty()

    /** Taps [node] through the nearest node that takes clicks (a row's text sits in its clickable row). */
    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        // The loop climbs parents until it finds an OnClick action, or runs out of parents.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        // The !! fails the test when no ancestor is clickable.
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private companion object {
        const val CONNECT_V4_FLAG = "android_enable_appointment_types_connect_v4"
    }
}
