/*
 * Wraps a flow's values and the error that ends it as FlowResult values, so a single collector
 * handles both. The on* helpers run their action only for the matching case (onAfter for either)
 * and return the same result, so calls chain and run in the order written. As with any catch, only
 * errors from upstream become a Failure; an exception thrown inside the collector still
 * propagates.
 */
package com.weldaza.fma.core.functional

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/** One emission of a flow turned by [toResultFlow]: its value, or the error that ended the flow. */
sealed class FlowResult<out T> {

    data class Success<out T>(val value: T) : FlowResult<T>()

    /**
     * Typed with Nothing, so through the out variance one Failure fits any FlowResult<T>.
     */
    data class Failure(val error: Throwable) : FlowResult<Nothing>()

    inline fun onSuccess(action: (T) -> Unit): FlowResult<T> {
        if (this is Success) action(value)
        return this
    }

    inline fun onFailure(action: (Throwable) -> Unit): FlowResult<T> {
        if (this is Failure) action(error)
        return this
    }

    /** Runs [action] after either outcome. */
    inline fun onAfter(action: () -> Unit): FlowResult<T> {
        action()
        return this
    }
}

/** Each value as a [FlowResult.Success]; an error of the flow becomes one last [FlowResult.Failure]. */
fun <T> Flow<T>.toResultFlow(): Flow<FlowResult<T>> =
    map<T, FlowResult<T>> { FlowResult.Success(it) }
        .catch { emit(FlowResult.Failure(it)) }
