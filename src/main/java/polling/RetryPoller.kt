/*
 * Reruns a Runnable on the main thread after a delay each time retry is called, up to a count of
 * attempts that start resets.
 */
package polling

import android.os.Handler
import android.os.Looper

/**
 * Runs a task, and runs it again a little later each time the task asks for a [retry] (a server
 * that is still building its answer), up to [maxAttempts] runs in all.
 */
class RetryPoller @JvmOverloads constructor(
    private val delayMillis: Long = 1000L,
    private val maxAttempts: Int = 30,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null
    private var attempts = 0

    fun setTask(task: Runnable) {
        this.task = task
    }

    fun start() {
        // start counts as the first attempt and runs the task at once on the calling thread; with
        // maxAttempts 30, retry can post at most 29 more runs.
        attempts = 1
        task?.run()
    }

    fun retry() {
        val next = task ?: return
        // Once the cap is reached, retry does nothing, so the caller gets no signal that polling
        // stopped.
        if (attempts >= maxAttempts) return
        attempts++
        handler.postDelayed(next, delayMillis)
    }
}
