/*
 * A single-call contract for use cases that answer with a stream rather than one value.
 */
package com.weldaza.fma.core.domain

import kotlinx.coroutines.flow.Flow

/**
 * A use case whose answer is a stream: takes an optional parameter of type [P] and returns a cold
 * [Flow] of [R].
 */
interface FlowUseCase<in P, out R> {
    /**
     * Params default to null, so every implementation must handle a call with no argument.
     */
    operator fun invoke(params: P? = null): Flow<R>

    /** Same as [invoke], for callers that prefer a named call. */
    fun execute(params: P? = null): Flow<R> = invoke(params)
}
