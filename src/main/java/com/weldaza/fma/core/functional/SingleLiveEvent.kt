package com.weldaza.fma.core.functional

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [LiveData] subclass that ensures that an observer only receives one event after the value is set.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set by each setValue and cleared by the first observer that consumes it, so a value is
     * delivered once.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            // All wrappers share one pending flag, so whichever observer fires first consumes the
            // event and the rest see nothing.
            Logger.warn("Multiple observers registered but only one will be notified of changes.")
        }

        // Forward the value only while it is still pending
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Must be set before super.setValue, which dispatches to observers synchronously on the
        // main thread.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to manually set the value as a "trigger".
     */
    @MainThread
    fun call() {
        // Goes through setValue, so pending is raised even though the value is null.
        value = null
    }
}
