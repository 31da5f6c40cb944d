package com.weldaza.fma.core.functional

import androidx.lifecycle.MediatorLiveData

/**
 * A [MediatorLiveData] that gathers the events of several sources (for example the home cards'
 * view models) into one stream the screen observes.
 */
class LiveEventSource<T> : MediatorLiveData<T>()
