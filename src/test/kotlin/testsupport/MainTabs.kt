package testsupport

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.test.core.app.ApplicationProvider
import backend.StudioServer
import com.weldaza.fma.feature.location.domain.interactor.SaveSelectedGymId
import credentials.CredentialsManager
import org.junit.Assert.assertNotNull
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.ZoneId

/**
 * Picks studio 5001/1 and its gym (as the studio picker does), signs the seeded account in through the app's
 * sign-in (which stores its client at the studio) and opens the screen the launcher leads to: the main tabs.
 */
fun StudioServer.openMainTabs(): Activity {
    val app: Application = ApplicationProvider.getApplicationContext()
    CredentialsManager.getInstance(app).storeSite("5001", "1", STUDIO_ZONE.id, null)
    GlobalContext.get().get<SaveSelectedGymId>()(1L)
    signInThroughApp()
    val main = launch(app)
    assertNotNull(main)
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(main!!.component!!.className) as Class<out Activity>, main)
        .setup().also { openScreens += it }.get()
}

/** The zone of the studio's location 1: the stand-in's visits there are written in its wall-clock time. */
val STUDIO_ZONE: ZoneId = ZoneId.of("America/Los_Angeles")

private val openScreens = mutableListOf<ActivityController<out Activity>>()

/**
 * Closes the dialogs and the screens a test opened (the launcher's and the main tabs), then runs the frames
 * due: a composition still animating at a test's end (a shimmer, a sheet) would keep a frame due for Compose's
 * shared main-thread dispatcher, which then never asks for another one in the tests after it. Only this test's
 * screens are destroyed: a screen left open by an earlier test may hold a traversal whose sync barrier went
 * with that test's looper queue, and destroying it would throw.
 */
fun closeScreens() {
    ShadowDialog.getShownDialogs().forEach { it.dismiss() }
    finishFrames()
    // Screens of earlier tests (which did not close theirs) went with their application.
    val app: Application = ApplicationProvider.getApplicationContext()
    openScreens.filter { it.get().application === app }.forEach { it.pause().stop().destroy() }
    openScreens.clear()
    finishFrames()
}

/**
 * Runs what falls due on the main looper in the next second. Called at a test's end: a frame that Compose's
 * main-thread dispatcher (shared by the tests after this one) still waits for would be dropped with the
 * looper's queue, and that dispatcher would never ask for another frame.
 */
fun finishFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Runs the main looper until [condition] holds (15 s at the most). */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Starts the launcher activity and returns the screen it opens. */
@Suppress("UNCHECKED_CAST")
private fun launch(app: Application): Intent? {
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<out Activity>, launcher).setup()
        .also { openScreens += it }
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        shadowOf(app).nextStartedActivity?.let { return it }
        Thread.sleep(10)
    }
    return null
}

/** The compose semantics nodes of the dialog shown last (a sheet's or a confirmation's window), its tree in order. */
fun latestDialogNodes(): List<SemanticsNode> {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
    val nodes = mutableListOf<SemanticsNode>()
    fun collect(node: SemanticsNode) {
        nodes += node
        node.children.forEach(::collect)
    }
    fun visit(view: View) {
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
    }
    visit(dialog.window!!.decorView)
    return nodes
}
