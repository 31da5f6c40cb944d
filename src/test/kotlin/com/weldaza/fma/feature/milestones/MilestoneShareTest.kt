/*
 * Drives the class-count milestone end to end against a StudioServer. The test seeds a visit from
 * two days ago that the front desk checked in, opens Home at a location, and clicks through the
 * milestone sheet and then the congratulations dialog using Compose semantics. The final Share
 * must start a chooser wrapping ACTION_SEND, whose stream is a content URI from the app's file
 * provider with a PNG type. The helpers only look at the latest dialog's nodes, so each step first
 * waits with idleUntil for the text it needs.
 */
package com.weldaza.fma.feature.milestones

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.VisitSeed
import backend.checkInAtFrontDesk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testsupport.latestDialogNodes
import testsupport.closeScreens
import testsupport.idleUntil
import testsupport.openMainTabs
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import testsupport.STUDIO_ZONE

/** The class-count milestone Home shows once the client has attended a class, and sharing it as a picture. */
@RunWith(AndroidJUnit4::class)
class MilestoneShareTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // The milestone sheet's drag handle asks for a frame on every frame (see BookClassTest).
        ShadowChoreographer.setPaused(true)
        // The started server, after pointAppHere, is kept so the test can seed it and stop it
        // afterwards.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        // Screens are closed before the server stops, so open screens are not left calling a
        // stopped server.
        closeScreens()
        server.stop()
    }

    @Test
    fun sharingTheFirstMilestoneSharesItsPictureThroughTheAppsFileProvider() {
        // The start is two days back in the studio's zone, with nanoseconds cleared so the ISO
        // local text has whole seconds.
        val start = LocalDateTime.now(STUDIO_ZONE).minusDays(2).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        val visit = VisitSeed("visit-attended", "Power Yoga", "loc-1", "staff-1", start)
        server.studio.visits += visit
        // The front desk checked the client in: the app's own check-in takes none two days on.
        server.studio.checkInAtFrontDesk(visit)
        // Home at the location the app settles on after the sign-in: no picker over the milestone's sheet.
        server.openMainTabs("Harbor Eastside")

        // The milestone text counts the one attended visit. The first Share opens the
        // congratulations dialog, and that dialog's own Share starts the share.
        idleUntil { "1 classes" in dialogTexts() }
        click("Share")
        idleUntil { "Congratulations!" in dialogTexts() }
        click("Share")

        var started: Intent? = null
        // Each poll consumes one started activity, so polling continues until the one taken is the
        // chooser, and that one stays in started.
        idleUntil { started = shadowOf(app).nextStartedActivity; started?.action == Intent.ACTION_CHOOSER }
        val send = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", image.scheme)
        assertEquals("com.weldaza.f45training.fileprovider", image.authority)
        // The content resolver asks the provider for the file's MIME type, which must be PNG.
        assertEquals("image/png", app.contentResolver.getType(image))
    }

    /**
     * Returns only the node's own Text entries, or an empty list without them; descendants are
     * walked by the callers.
     */
    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun dialogTexts(): List<String> = latestDialogNodes().flatMap(::texts)

    /** Clicks the innermost clickable of the last dialog that holds [label]. */
    private fun click(label: String) {
        // Recursive, so a clickable container matches when the label sits in any descendant.
        fun holds(node: SemanticsNode): Boolean = label in texts(node) || node.children.any(::holds)
        // Among clickables whose subtree holds the label, the last in the list is taken; last
        // throws when none matches, which fails the test.
        val button = latestDialogNodes().last { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && holds(node) }
        // Runs the node's OnClick action directly; the !! fails the test if the action is missing.
        button.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
