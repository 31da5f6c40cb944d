package com.weldaza.fma.core.functional

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers the app runs work on, injected so tests can replace them.
 * [dispatcher] is the one for CPU-bound background work.
 */
open class DispatcherProvider(
    val main: CoroutineDispatcher = Dispatchers.Main,
    val io: CoroutineDispatcher = Dispatchers.IO,
    val dispatcher: CoroutineDispatcher = Dispatchers.Default,
)
