/*
 * Test helpers that drive the app's own screens under Robolectric, running the main looper by
 * hand. start builds each screen from the intent that started it and records it in openScreens.
 * idleUntil and nextStarted move the looper on in 50 ms steps until a condition holds or a screen
 * has been started. Compose screens are read and tapped through their semantics nodes (nodes,
 * clickable, click), and view screens through their views. At a test's end, closeScreens destroys
 * only the current application's screens and then runs the frames still due.
 */
package testsupport

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.test.core.app.ApplicationProvider
import backend.StudioServer
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.weldaza.fma.R
import credentials.CredentialsManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.ZoneId
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Opens the app as a user does on a fresh install: the launcher leads to the sign-in screen, where the seeded
 * account signs in, and the main tabs open at the location the app settles on; Home's quick picker then picks
 * [location] (by default the tests' studio, Harbor Downtown) when it is another one. Returns the main tabs.
 */
fun StudioServer.openMainTabs(location: String = "Harbor Downtown"): Activity {
    // The Application Robolectric created for the current test; openScreens entries are later
    // matched against it.
    val app: Application = ApplicationProvider.getApplicationContext()
    // Done before any screen composes, so Home's picker can compose in this test.
    resumeComposeDispatcher()
    // launch gives the intent the launcher started, and start builds that screen and records it
    // for closeScreens.
    val signIn = start(launch(app) ?: error("the launcher opened no screen"))
    // username and password come from the StudioServer this is called on.
    signIn.requireViewById<EditText>(R.id.membershipNumberInput).setText(username)
    signIn.requireViewById<EditText>(R.id.passwordInput).setText(password)
    signIn.requireViewById<View>(R.id.signInButton).performClick()
    // nextStarted looks at the application's starts first, then at the sign-in screen's.
    val main = start(nextStarted(app, signIn) ?: error("the sign-in opened no screen"))
    // Returns at once if Home already shows the location.
    pickLocation(main, location)
    return main
}

/**
 * Compose's main-thread dispatcher outlives a test here: a dispatch it had posted when an earlier test ended went with
 * that test's looper queue, and it would wait for it forever (Home's picker would never compose). Posted again, what
 * it holds runs; with nothing held, the posts run nothing.
 */
private fun resumeComposeDispatcher() {
    // The interceptor of the Main context is the dispatcher itself; the cast throws if Compose
    // gives another type.
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    // Reads private fields by name, so a field missing from the Compose library in use throws
    // NoSuchFieldException.
    fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
    val callback = field("dispatchCallback").get(dispatcher)
    field("scheduledTrampolineDispatch").setBoolean(dispatcher, true)
    field("scheduledFrameDispatch").setBoolean(dispatcher, true)
    // One callback object serves both as the choreographer's frame callback and as the handler's
    // Runnable, so it runs on the next frame and on the next looper turn.
    dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    (field("handler").get(dispatcher) as Handler).post(callback as Runnable)
}

/** Picks [location] in Home's quick picker ("Change location", the location, "Apply") unless Home shows it already. */
fun pickLocation(main: Activity, location: String) {
    val title = { main.findViewById<TextView>(R.id.home_title)?.text?.toString() }
    // The sheet asks for a frame on every frame: frames run only as the looper's clock passes them.
    val paused = ShadowChoreographer.isPaused()
    ShadowChoreographer.setPaused(true)
    try {
        // Home's title and its "Change location" node must both be there before the title is
        // compared.
        idleUntil { !title().isNullOrEmpty() && main.clickable("Change location") != null }
        // finally still restores the choreographer setting on this early return.
        if (title() == location) return
        main.click("Change location")
        // The location appears once the sheet has its list.
        idleUntil { main.clickable(location) != null }
        // Taken while the sheet is the newest dialog, before the clicks below can change that.
        val picker = ShadowDialog.getLatestDialog()
        val studio = { CredentialsManager.getInstance(main).getStudioId() }
        // The wait below needs the stored studio id to change, so the picked location must belong
        // to a studio other than the current one, or the wait times out after 15 s.
        val before = studio()
        main.click(location)
        main.click("Apply")
        // Applied, the location is the app's: Home's title and the stored location follow.
        idleUntil { title() == location && studio() != before }
        // The applied picker has asked to hide, which under Robolectric it never finishes: its window is closed
        // here, or its frames would keep coming once the choreographer runs them at once again.
        picker?.takeIf { it.isShowing }?.dismiss()
        // Runs the next second's due work while frames still only come as the looper's clock
        // passes them.
        finishFrames()
    } finally {
        ShadowChoreographer.setPaused(paused)
    }
}

/**
 * Taps the header's user selector [selector] (the Profile header's name, or Home's selector) and, in the user selection
 * it opens, the user at [index] (the owner first); done when the header names [name].
 */
fun pickUser(activity: Activity, selector: Int, index: Int, name: String) {
    // isShown also needs every ancestor to be visible, so the wait covers a header that is still
    // hidden.
    idleUntil { activity.findViewById<View>(selector)?.let { it.isShown && it.isClickable } == true }
    activity.requireViewById<View>(selector).performClick()
    // Throws a NullPointerException if the tap opened no popup window.
    val users = shadowOf(activity.application).latestPopupWindow!!.contentView.requireViewById<RecyclerView>(R.id.popup_user_selection_list)
    // Exactly two users must be listed; any other count waits until the 15 s limit.
    idleUntil { users.adapter?.itemCount == 2 }
    users.measure(0, 0)
    // Gives the list its rows, so index may only be 0 or 1.
    users.layout(0, 0, 1000, 1000)
    users.getChildAt(index).performClick()
    // The selector must be a TextView whose text becomes the picked user's name.
    idleUntil { activity.requireViewById<TextView>(selector).text.toString() == name }
}

/** The compose semantics nodes of [this] activity's windows and of its dialogs (a sheet is a window of its own). */
fun Activity.nodes(): List<SemanticsNode> {
    // Lets pending compositions run before the tree is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    val roots = mutableListOf<ViewRootForTest>()
    fun walk(view: View) {
        // The walk goes on into a root's children, so a root nested in another is collected too.
        if (view is ViewRootForTest) roots += view
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    (listOf(window) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!! }).forEach { walk(it.decorView) }
    // Robolectric draws no window it hasn't marked visible, and Compose measures a changed node whose size can't
    // change its parent's (the sheet's list, when its locations arrive after the sheet's first layout) when the
    // window draws: measure and lay out each root first, as Compose's own test rule does.
    roots.forEach { it.measureAndLayoutForTest() }
    // Unmerged nodes keep each node's own properties, so a click action and its texts may sit on
    // different nodes; texts() joins them back through the children.
    return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
}

/**
 * A node's own texts come first, then each child's, depth first.
 */
private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

/** The innermost clickable node that shows [text]. */
fun Activity.clickable(text: String): SemanticsNode? =
    nodes().filter { SemanticsActions.OnClick in it.config && text in it.texts() }.minByOrNull { it.texts().size }

fun Activity.click(text: String) {
    // Throws a NullPointerException when no clickable node shows the text or its action is null.
    clickable(text)!!.config[SemanticsActions.OnClick].action!!()
    // Lets the click's effects run before the caller reads the screen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** The zone of the studio's location 1: the stand-in's visits there are written in its wall-clock time. */
val STUDIO_ZONE: ZoneId = ZoneId.of("America/Los_Angeles")

/**
 * A top-level list, so it keeps its entries from one test to the next until closeScreens empties
 * it; start adds every screen it builds.
 */
private val openScreens = mutableListOf<ActivityController<out Activity>>()

/**
 * Closes the dialogs and the screens a test opened (the launcher's and the main tabs), then runs the frames
 * due: a composition still animating at a test's end (a shimmer, a sheet) would keep a frame due for Compose's
 * shared main-thread dispatcher, which then never asks for another one in the tests after it. Only this test's
 * screens are destroyed: a screen left open by an earlier test may hold a traversal whose sync barrier went
 * with that test's looper queue, and destroying it would throw.
 */
fun closeScreens() {
    // Dialogs are closed first, so their frames stop before the screens behind them go.
    ShadowDialog.getShownDialogs().forEach { it.dismiss() }
    finishFrames()
    // Screens of earlier tests (which did not close theirs) went with their application.
    val app: Application = ApplicationProvider.getApplicationContext()
    // Screens are taken through pause, stop and destroy in that order, and only those whose
    // application is the current one; the list is then emptied either way.
    openScreens.filter { it.get().application === app }.forEach { it.pause().stop().destroy() }
    openScreens.clear()
    // Runs the frames and messages the destroyed screens left behind.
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
    // A wall-clock deadline: each turn moves the looper clock 50 ms and sleeps 10 ms of real time
    // so other threads can progress. A condition that is already true returns before any turn.
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition()) {
        // Throws IllegalStateException("timed out") once 15 s of real time have passed.
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Starts the launcher activity (with [extra], a link or a push, as the system delivers it) and returns the screen it opens. */
fun launch(app: Application, extra: Intent? = null): Intent? {
    // Throws if the app declares no launcher screen.
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // With extra, that intent itself is pointed at the launcher's component, keeping its own
    // action, data and extras.
    return nextStarted(app, start(extra?.setComponent(launcher.component) ?: launcher))
}

/** Starts the screen [intent] names, as the system would. */
@Suppress("UNCHECKED_CAST")
private fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup()
        .also { openScreens += it }.get()

/** The screen that [from] (or the application) starts next, waited for as the main looper runs (5 s at the most). */
private fun nextStarted(app: Application, from: Activity): Intent? {
    // 100 turns of 50 ms give the 5 s of looper time; with the 10 ms sleeps, at least 1 s of real
    // time passes.
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        (shadowOf(app).nextStartedActivity ?: shadowOf(from).nextStartedActivity)?.let { return it }
        Thread.sleep(10)
    }
    // Callers turn null into an error that names the step.
    return null
}

/** The compose semantics nodes of the dialog shown last (a sheet's or a confirmation's window), its tree in order. */
fun latestDialogNodes(): List<SemanticsNode> {
    // Gives an empty list when no dialog was shown or the latest one is closed.
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
    val nodes = mutableListOf<SemanticsNode>()
    fun collect(node: SemanticsNode) {
        nodes += node
        node.children.forEach(::collect)
    }
    fun visit(view: View) {
        // Unlike nodes(), this runs no looper turn and no layout first, and lists the nodes depth
        // first in tree order.
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
    }
    visit(dialog.window!!.decorView)
    return nodes
}

/** Pulls Home's list down: its refresh layout calls its listener (Robolectric gives no swipe that finishes). */
fun pullHome(activity: Activity) {
    val layout = activity.requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    // Reads SwipeRefreshLayout's private listener field; the cast throws if Home set no listener.
    val listener = layout.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
