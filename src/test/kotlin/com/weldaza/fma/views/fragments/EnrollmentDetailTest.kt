package com.weldaza.fma.views.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.R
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

/**
 * The enrollment detail screen as the Book tab opens it: a tapped row of the Enrollments page shows
 * the enrollment, and enrolling books the signed-in client in it against the backend stand-in.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class EnrollmentDetailTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun anEnrollmentTappedOnTheBookTabShowsAndEnrollsTheClient() {
        val activity = server.openMainTabs()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book

        // The studio offers enrollments: the Enrollments page lists the course.
        val enrollments = activity.getString(R.string.book_tab_enrollments)
        idleUntil { pageTab(activity, enrollments) != null }
        pageTab(activity, enrollments)!!.select()
        idleUntil { row(activity, "Pilates Foundations Series") != null }
        row(activity, "Pilates Foundations Series")!!.performClick()

        idleUntil { activity.findViewById<TextView>(R.id.enrollment_title)?.text?.toString() == "Pilates Foundations Series" }
        val enroll = activity.requireViewById<Button>(R.id.enrollment_action_button)
        assertEquals(View.VISIBLE, enroll.visibility)
        assertEquals(activity.getString(R.string.enroll), enroll.text.toString())
        enroll.performClick()

        idleUntil { dialogTexts().any { it == activity.getString(R.string.booking_success_dialog_main_text, "Pilates Foundations Series") } }
        // The stand-in holds the client's booking now.
        assertTrue(server.studio.enrollmentRosters.getValue("enr-1").booked.isNotEmpty())
    }

    private fun pageTab(activity: Activity, title: String): TabLayout.Tab? {
        val strip = activity.findViewById<TabLayout>(R.id.tab_layout) ?: return null
        return (0 until strip.tabCount).mapNotNull { strip.getTabAt(it) }.firstOrNull { it.text?.toString() == title }
    }

    /** A row of a shown Book tab list naming [name], once it is laid out. */
    private fun row(activity: Activity, name: String): View? {
        fun find(view: View): View? {
            if (view is RecyclerView && view.id == R.id.book_classes_list && view.isShown) {
                (0 until view.childCount).map { view.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.book_class_name)?.text?.toString() == name }
                    ?.let { return it }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView)
    }

    /** The texts of the dialog shown last. */
    private fun dialogTexts(): List<String> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        val texts = mutableListOf<String>()
        fun visit(view: View) {
            if (view is TextView) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(dialog.window!!.decorView)
        return texts
    }
}
