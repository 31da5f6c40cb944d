/*
 * Keeps observers per owner in weak maps. A lifecycle observer removes each entry when its owner
 * is destroyed. Requests go through request or requestPermissions. Permissions already held are
 * answered at once through dispatch. Missing ones go to launch, which registers a one-off launcher
 * under a unique key and starts the system request. On the answer, it unregisters the launcher and
 * dispatches. dispatch sends one boolean to each matching observer and one PermissionResult per
 * permission to each listener.
 */
package com.mindbodyonline.gatekeeper

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions for activities and fragments: observers are registered per screen and get
 * the answers of the requests made for that screen; a request for a permission already held
 * answers at once. When the system says an explanation is due, the caller's rationale runs first
 * and its dismiss call starts the system request.
 */
object GateKeeper {

    /**
     * A boolean observer: the permissions it watches and the callback that is told whether all the
     * answered ones were granted.
     */
    private class Observer(val permissions: Array<String>, val onResult: (Boolean) -> Unit)

    /**
     * Weak keys, so an owner that is no longer reachable also drops its entry, besides the removal
     * on destroy.
     */
    private val observers = WeakHashMap<LifecycleOwner, MutableList<Observer>>()
    private val resultListeners = WeakHashMap<LifecycleOwner, MutableList<(PermissionResult) -> Unit>>()
    /**
     * Gives each launch a distinct registry key, so requests in flight at the same time never
     * replace each other's launcher.
     */
    private val requestCount = AtomicInteger()

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * [onResult] gets true when every one of [permissions] that a request answered was granted;
     * it is dropped when [owner] is destroyed.
     */
    @JvmStatic
    fun observePermission(owner: LifecycleOwner, permissions: Array<String>, onResult: (Boolean) -> Unit) {
        register(observers, owner, Observer(permissions, onResult))
    }

    /** [listener] gets each permission's answer for requests made for [owner]. */
    @JvmStatic
    fun observe(owner: LifecycleOwner, listener: (PermissionResult) -> Unit) {
        register(resultListeners, owner, listener)
    }

    /**
     * The activity is both the host that launches the request and the owner whose observers get
     * the answer.
     */
    @JvmStatic
    fun requestPermission(
        activity: ComponentActivity,
        permission: String,
        rationale: (String, (Array<String>) -> Unit) -> Unit
    ) = request(activity, activity, permission, rationale)

    /**
     * The fragment is the owner, and its activity registers and launches the request.
     * requireActivity throws when the fragment is detached.
     */
    @JvmStatic
    fun requestPermission(
        fragment: Fragment,
        permission: String,
        rationale: (String, (Array<String>) -> Unit) -> Unit
    ) = request(fragment.requireActivity(), fragment, permission, rationale)

    /**
     * Requests each permission with the message that explains it; the messages of those the system
     * wants explained are shown in one dialog before the request.
     */
    @JvmStatic
    fun requestPermissions(fragment: Fragment, vararg permissions: Pair<String, String>) {
        val activity = fragment.requireActivity()
        val missing = permissions.filter { !isGranted(activity, it.first) }
        // Held permissions are answered as granted at once, even while others still need a
        // request. For example, with CAMERA held and LOCATION not, dispatch gets {CAMERA to true}
        // first, and then LOCATION is launched.
        val held = permissions.filter { isGranted(activity, it.first) }.associate { it.first to true }
        if (held.isNotEmpty()) dispatch(fragment, held)
        if (missing.isEmpty()) return
        // Only the messages of permissions the system wants explained go into the dialog, but
        // every missing permission is requested.
        val toExplain = missing.filter { activity.shouldShowRequestPermissionRationale(it.first) }
        val request = { launch(activity, fragment, missing.map { it.first }.toTypedArray()) }
        if (toExplain.isEmpty()) {
            request()
        } else {
            // The request runs on dismiss, so OK, back and an outside tap all lead to it.
            AlertDialog.Builder(activity)
                .setMessage(toExplain.joinToString("\n\n") { it.second })
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setOnDismissListener { request() }
                .show()
        }
    }

    private fun request(
        activity: ComponentActivity,
        owner: LifecycleOwner,
        permission: String,
        rationale: (String, (Array<String>) -> Unit) -> Unit
    ) {
        // The order matters: a held permission never reaches the rationale or the system request.
        when {
            isGranted(activity, permission) -> dispatch(owner, mapOf(permission to true))
            // Nothing is requested until the rationale calls its callback, and the permissions it
            // passes are what get asked.
            activity.shouldShowRequestPermissionRationale(permission) ->
                rationale(permission) { permissions -> launch(activity, owner, permissions) }
            else -> launch(activity, owner, arrayOf(permission))
        }
    }

    private fun launch(activity: ComponentActivity, owner: LifecycleOwner, permissions: Array<String>) {
        // An empty array starts no request and produces no answer.
        if (permissions.isEmpty()) return
        val key = "GateKeeper#" + requestCount.incrementAndGet()
        // Declared before it is assigned so the result callback can unregister its own launcher.
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { results ->
            launcher?.unregister()
            // A permission is true only when the result says true. A missing entry, as after a
            // cancelled request, counts as denied.
            val answers = permissions.associateWith { results[it] == true }
            // The activity is passed here, unlike for the immediate answers, so a denial can be
            // marked permanent.
            dispatch(owner, answers, activity)
        }
        launcher.launch(permissions)
    }

    private fun dispatch(owner: LifecycleOwner, answers: Map<String, Boolean>, activity: ComponentActivity? = null) {
        // Loops over a copy, so a callback that registers or removes observers cannot disturb the
        // loop.
        observers[owner]?.toList()?.forEach { observer ->
            val answered = observer.permissions.filter { it in answers }
            // For example, an observer of [A, B] given {A to true} sees only A answered and gets
            // true. An observer with no answered permission is skipped.
            if (answered.isNotEmpty()) observer.onResult(answered.all { answers[it] == true })
        }
        resultListeners[owner]?.toList()?.forEach { listener ->
            answers.forEach { (permission, granted) ->
                val state = if (granted) {
                    PermissionState.Granted(permission)
                } else {
                    PermissionState.Denied(
                        permission,
                        permanently = activity?.shouldShowRequestPermissionRationale(permission) == false
                    )
                }
                listener(PermissionResult(permission, state))
            }
        }
    }

    private fun <T> register(map: WeakHashMap<LifecycleOwner, MutableList<T>>, owner: LifecycleOwner, item: T) {
        map.getOrPut(owner) { mutableListOf() }.add(item)
        // Each registration adds its own lifecycle observer. On destroy it removes just that item,
        // and removes the owner's entry once the list is empty.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                map[owner]?.remove(item)
                if (map[owner].isNullOrEmpty()) map.remove(owner)
            }
        })
    }
}
