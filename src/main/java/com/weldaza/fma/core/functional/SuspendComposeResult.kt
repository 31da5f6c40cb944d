/*
 * Turns the outcome of suspending work, or of each value of a flow, into a Result2, so callers
 * branch on Success and Failure instead of catching. execute does the work; invoke, from and
 * runSuspend only forward to it, and flowComposeResult does the same for a flow, ending it after
 * one Failure.
 */
package com.weldaza.fma.core.functional

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a suspending block and captures its outcome as a [Result2]: the returned value as
 * [Result2.Success], a thrown exception as [Result2.Failure]. Cancellation is not captured; it is
 * rethrown so the calling coroutine still stops.
 */
object SuspendComposeResult {

    suspend fun <T> execute(block: suspend () -> T): Result2<T> =
        try {
            Result2.Success(block())
        } catch (cancellation: CancellationException) {
            // Catching Throwable below would otherwise swallow cancellation, returning a Failure
            // and letting a cancelled caller carry on.
            throw cancellation
        } catch (error: Throwable) {
            Result2.Failure(error)
        }

    suspend operator fun <T> invoke(block: suspend () -> T): Result2<T> = execute(block)

    suspend fun <T> from(block: suspend () -> T): Result2<T> = execute(block)

    suspend fun <T> runSuspend(block: suspend () -> T): Result2<T> = execute(block)
}

/**
 * Wraps each emitted value in [Result2.Success]; an exception from upstream is emitted once as
 * [Result2.Failure] and ends the flow.
 */
fun <T> Flow<T>.flowComposeResult(): Flow<Result2<T>> =
    map<T, Result2<T>> { Result2.Success(it) }
        .catch { emit(Result2.Failure(it)) }
