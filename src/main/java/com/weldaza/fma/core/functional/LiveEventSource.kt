/*
 * Makes a MediatorLiveData deliver each value at most once across all observers. It uses one
 * pending flag that every setValue raises and the first delivery clears.
 */
package com.weldaza.fma.core.functional

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MediatorLiveData] that gathers the events of several sources (for example the home cards'
 * view models) into one stream the screen observes. As with [SingleLiveEvent], each event reaches
 * the screen once: an observer registered later (the screen's view made anew on coming back to it)
 * does not get it again.
 */
class LiveEventSource<T> : MediatorLiveData<T>() {

    /**
     * The flag is shared by all observers, so with two observers only the first to run receives an
     * event.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Wraps the observer so that only one wrapper gets through per value, and a newly
        // registered observer sees the replayed value with pending already false.
        super.observe(owner) { value -> if (pending.compareAndSet(true, false)) observer.onChanged(value) }
    }

    @MainThread
    override fun setValue(value: T?) {
        // Raised before dispatch so that observers called inside super.setValue see the flag set.
        pending.set(true)
        super.setValue(value)
    }
}
