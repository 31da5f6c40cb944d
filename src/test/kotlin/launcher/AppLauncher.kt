/*
 * AppLauncher.main runs LaunchApp through JUnitCore, so the AndroidJUnit4 runner sets up the
 * Robolectric environment on a 360x640 mdpi screen. launch() starts the server, optionally signs
 * in by turning the main looper until the login finishes, and builds the launch intent from system
 * properties. It then starts the activity and keeps following the intents the app starts by
 * itself. settle() advances the virtual clock and sleeps in real time between each step. When no
 * new screen appears, it prints the final view tree and any showing dialog, and writes a PNG. The
 * server is stopped in a finally block whatever happens.
 */
package launcher

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import app.params.ClassSummary
import backend.StudioServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command's body: starts the backend stand-in and points the app at it, then launches
 * the manifest's MAIN/LAUNCHER activity the way the system would (optionally with a link or an
 * action from -Dfma.launch, a push's data from -Dfma.launch.extras), follows the screens the app opens itself, prints the view tree of the
 * screen it ends on (and of a dialog on top) and writes a screenshot (-Dlaunch.png).
 * -Dfma.launch.signIn=true signs the studio's seeded account in first, through the app's own
 * sign-in.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class LaunchApp {

    /**
     * getCompletionExceptionOrNull on the Deferred is an experimental coroutines API.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun launch() {
        val server = StudioServer.start().pointAppHere()
        // The finally block stops the server even when sign-in, routing or dumping throws.
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            println("Backend stand-in: ${server.baseUrl}")
            // toBoolean on a missing property gives false, so sign-in only happens when the
            // property is "true".
            if (System.getProperty("fma.launch.signIn").toBoolean()) {
                // The token manager comes from Koin's global container.
                val tokens = GlobalContext.get().get<AuthTokenManager>()
                // The sign-in runs off the main thread; its responses arrive through the main
                // looper, which is turned here until it is done.
                val signIn = CoroutineScope(Dispatchers.IO).async {
                    // login receives the server's username and password inside a ClassSummary,
                    // with timestamp 0.
                    tokens.login(ClassSummary(code = server.username, description = server.password, timestamp = 0L))
                }
                // There is no time limit: this waits until the login coroutine completes.
                while (!signIn.isCompleted) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(10)
                }
                // Rethrows a failed sign-in so the run fails with its cause.
                signIn.getCompletionExceptionOrNull()?.let { throw it }
                println("Signed in as ${server.username}")
            }
            // An unset or blank property gives an empty string, which means a plain launcher
            // start.
            val intent = launchIntent(app, System.getProperty("fma.launch").orEmpty().trim())
            println("Launching: $intent${intent.data?.let { " data=$it" } ?: ""}")

            var controller = start(intent)
            // Follow the screens the app opens by itself (launcher -> sign-in or main tabs).
            for (hop in 0 until 10) {
                settle()
                var next = started(controller)
                // The launcher (the splash) routes once the session start is done, which may take longer than one
                // settle: it is followed until it opens a screen, or shows a dialog (an update to take) or finishes.
                for (round in 0 until 20) {
                    // Keeps waiting only while the launcher activity is still current and not
                    // finishing, and no dialog is showing. That allows up to 20 more settles of
                    // about 3 s of virtual time each.
                    val routing = controller.get().let { it.componentName == intent.component && !it.isFinishing } &&
                        ShadowDialog.getLatestDialog()?.isShowing != true
                    if (next != null || !routing) break
                    settle()
                    next = started(controller)
                }
                // No new screen was started, so the run ends on the current one.
                next ?: break
                println("  -> ${next.component?.className ?: "another app: $next data=${next.data}"}")
                // Another app's screen (the browser for a web link) is not here: the start ends on the app's own.
                if (next.component == null) break
                // The next screen gets its own controller; the previous activity is not destroyed.
                controller = start(next)
            }
            settle()
            val activity = controller.get()
            println("Showing ${activity.javaClass.name} (application ${app.javaClass.name})")
            val root = activity.window.decorView
            // Asks for a layout and settles so the decor view has bounds before they are printed
            // and drawn.
            root.requestLayout()
            settle()
            dump(root, 1)
            // Only the latest dialog, and only if it is still showing.
            val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            dialog?.window?.decorView?.let {
                println("Dialog on top:")
                dump(it, 1)
            }
            screenshot(root, dialog?.window?.decorView)
        } finally {
            server.stop()
        }
    }

    private fun launchIntent(app: android.app.Application, launch: String): Intent {
        // Fails the run when the manifest has no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        // The branches are tested in order: empty, then anything containing "://", and any other
        // string is taken as an action name.
        return when {
            launch.isEmpty() -> launcher
            // A link: opened as the system opens a link the app's filter accepts.
            launch.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(launch)).setComponent(launcher.component)
            // An action, e.g. a push action, delivered to the launcher activity with the push's data as its extras.
            else -> Intent(launch).setComponent(launcher.component).putExtras(pushData())
        }
    }

    /** The data a push carries (-Dfma.launch.extras, `key=value` pairs, comma-separated), as string extras. */
    private fun pushData() = Bundle().apply {
        // Splits on commas and then at the first '=' of each part, dropping parts without '=' and
        // trimming both sides. For example, "a=1, b=x=y,c" gives a="1" and b="x=y", and c is
        // skipped.
        System.getProperty("fma.launch.extras").orEmpty().split(',').map { it.split('=', limit = 2) }
            .filter { it.size == 2 }.forEach { (key, value) -> putString(key.trim(), value.trim()) }
    }

    /** The screen the app (or [controller]'s activity) asked to start since the last look, if any. */
    private fun started(controller: ActivityController<out Activity>): Intent? =
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            ?: shadowOf(controller.get()).nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): ActivityController<out Activity> {
        // The class comes from the intent's component. The cast is unchecked, so a non-Activity
        // class only fails later, when it is built.
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Lets the main thread, animations and the app's background work finish. */
    private fun settle() {
        // 30 rounds, each moving the virtual clock 100 ms (3 s in all) and sleeping 20 ms of real
        // time so other threads can post work.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun dump(v: View, depth: Int) {
        // Ids made at run time (View.generateViewId) name no resource.
        val id = if (v.id != View.NO_ID && v.id ushr 24 != 0) try {
            " #" + v.resources.getResourceEntryName(v.id)
        } catch (e: Resources.NotFoundException) {
            ""
        } else ""
        // Non-empty text is printed in quotes; empty text prints nothing.
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val shown = if (v.visibility == View.VISIBLE) "" else " (hidden)"
        // One line per view, indented two spaces per level: class, id, text, hidden mark, then
        // left,top and width x height.
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + shown + " [${v.left},${v.top} ${v.width}x${v.height}]")
        // Children are printed one level deeper, in child order.
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun screenshot(root: View, dialog: View?) {
        // Defaults to target/launch.png, resolved against the working directory so the printed
        // path is absolute.
        val out = File(System.getProperty("launch.png", "target/launch.png")).absoluteFile
        try {
            // coerceAtLeast(1) keeps createBitmap from being asked for a zero size when the root
            // has no bounds.
            val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            root.draw(canvas)
            if (dialog != null && dialog.width > 0) {
                canvas.save()
                // Centres the dialog by offsetting half the size difference. A 300x200 dialog on a
                // 360x640 root is drawn at (30, 220).
                canvas.translate(((root.width - dialog.width) / 2).toFloat(), ((root.height - dialog.height) / 2).toFloat())
                dialog.draw(canvas)
                canvas.restore()
            }
            out.parentFile?.mkdirs()
            out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $out (${bmp.width}x${bmp.height})")
        } catch (t: Throwable) {
            println("Screenshot not available: $t")
        }
    }
}

/** Entry point of `exec:exec@run-app`: runs [LaunchApp] once and exits with its result. */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        // Failures are collected in the result rather than thrown; their traces are printed below.
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        result.failures.forEach { println(it.trace) }
        // Exits 0 on success and 1 on any failure, so the calling command sees the outcome.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
