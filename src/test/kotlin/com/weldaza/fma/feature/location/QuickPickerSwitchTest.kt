package com.weldaza.fma.feature.location

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import testsupport.closeScreens
import testsupport.idleUntil
import testsupport.openMainTabs

/** Home's "Change location" opens the quick picker; a location tapped and applied becomes the app's one. */
@RunWith(AndroidJUnit4::class)
class QuickPickerSwitchTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // Frames run as the looper's clock passes them: the sheet asks for a frame on every frame.
        ShadowChoreographer.setPaused(true)
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun aLocationAppliedInTheQuickPickerBecomesTheHomeLocation() {
        val activity = server.openMainTabs()
        val title = { activity.findViewById<TextView>(R.id.home_title)?.text?.toString() }
        idleUntil { title() == "Harbor Downtown" && activity.clickable("Change location") != null }

        activity.click("Change location")
        idleUntil { activity.clickable("Harbor Eastside") != null }
        activity.click("Harbor Eastside")
        activity.click("Apply")

        idleUntil { title() == "Harbor Eastside" }
    }

    private fun Activity.nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // The sheet is a window of its own (a dialog) over the activity's.
        (listOf(window) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!! }).forEach { walk(it.decorView) }
        // Robolectric draws no window it hasn't marked visible, and Compose measures a changed node whose size can't
        // change its parent's (the sheet's list, when its locations arrive after the sheet's first layout) when the
        // window draws: measure and lay out each root first, as Compose's own test rule does.
        roots.forEach { it.measureAndLayoutForTest() }
        return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    /** The innermost clickable node that shows [text]. */
    private fun Activity.clickable(text: String): SemanticsNode? =
        nodes().filter { SemanticsActions.OnClick in it.config && text in it.texts() }.minByOrNull { it.texts().size }

    private fun Activity.click(text: String) {
        clickable(text)!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
