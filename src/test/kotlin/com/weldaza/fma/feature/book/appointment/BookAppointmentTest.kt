package com.weldaza.fma.feature.book.appointment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.R
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import testsupport.closeScreens
import testsupport.idleUntil
import testsupport.openMainTabs

/**
 * The Book tab's Appointments page (BookAppointmentFragment) against the backend stand-in: it lists the
 * studio's services, and a service tapped there opens its selection sheet.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class BookAppointmentTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // The service sheet is a compose popup: frames run as the looper's clock passes them.
        ShadowChoreographer.setPaused(true)
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun theAppointmentsPageListsTheServicesAndATappedOneOpensItsSheet() {
        val activity = server.openMainTabs()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book
        val appointments = activity.getString(R.string.book_tab_appointments)
        idleUntil { tabIndex(activity, appointments) >= 0 }
        activity.requireViewById<ViewPager2>(R.id.view_pager).setCurrentItem(tabIndex(activity, appointments), false)

        // Both seeded services, each under its type.
        val page = activity.window.decorView
        idleUntil { texts(page).containsAll(listOf("Massage", "Massage 60 minutes", "Private sessions", "Private Pilates Session")) }

        click(nodes(page).first { "Massage 60 minutes" in texts(it) })
        idleUntil { "Massage 60 minutes" in sheetTexts() }
    }

    private fun tabIndex(activity: Activity, title: String): Int {
        val strip = activity.findViewById<TabLayout>(R.id.tab_layout) ?: return -1
        return (0 until strip.tabCount).indexOfFirst { strip.getTabAt(it)?.text?.toString() == title }
    }

    /**
     * The compose nodes under [root], in tree order. Robolectric's window draws no frame, and a compose view
     * whose content changes without changing its size measures that content only when drawn: a layout pass
     * of that view stands in for the draw (the next call sees its result).
     */
    private fun nodes(root: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            out += node
            node.children.forEach(::collect)
        }
        fun visit(view: View) {
            if (view is ViewRootForTest) {
                if (view.hasPendingMeasureOrLayout) view.view.requestLayout()
                collect(view.semanticsOwner.unmergedRootSemanticsNode)
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(root)
        return out
    }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    private fun texts(root: View) = nodes(root).flatMap(::texts)

    private fun sheetTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::texts).orEmpty()

    /** Taps [node] through the nearest node that takes clicks (a row's text sits in its clickable row). */
    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
