package com.weldaza.fma.feature.book

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs

/**
 * The class rows of the Book tab's classes page, drawn from each class's row model (ClassItemModel):
 * the date, weekday, time and length line, and the status chip of a full class with waitlist room.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class ClassRowsTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun classRowsShowTheirDayLengthAndWaitlistChip() {
        val activity = server.openMainTabs()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book
        idleUntil { classRow(activity, "Vinyasa Flow") != null && classRow(activity, "Reformer Basics") != null }

        // Vinyasa Flow: Mondays at 7:00 for 60 minutes, open: no chip.
        val vinyasa = classRow(activity, "Vinyasa Flow")!!
        val line = vinyasa.requireViewById<TextView>(R.id.book_class_time).text.toString()
        assertTrue(line, line.contains("Monday") && line.contains("7:00") && line.endsWith("60 min"))
        assertEquals(View.GONE, vinyasa.requireViewById<View>(R.id.book_class_chip).visibility)

        // Reformer Basics is full with its waitlist of 3 empty: the chip counts the waitlist places.
        val reformer = classRow(activity, "Reformer Basics")!!
        val reformerLine = reformer.requireViewById<TextView>(R.id.book_class_time).text.toString()
        assertTrue(reformerLine, reformerLine.contains("Tuesday") && reformerLine.endsWith("50 min"))
        val chip = reformer.requireViewById<ComposeView>(R.id.book_class_chip)
        idleUntil { "3 spots" in texts(chip) }
    }

    /** The row of the classes list showing the class named [name], once it is laid out. */
    private fun classRow(activity: Activity, name: String): View? {
        val list = activity.findViewById<RecyclerView>(R.id.book_classes_list) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.book_class_name)?.text?.toString() == name }
    }

    /** The texts a compose view shows. */
    private fun texts(view: ComposeView): List<String> {
        val root = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<ViewRootForTest>().firstOrNull()
            ?: return emptyList()
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        collect(root.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }
}
