/*
 * Defines the suspending use-case contract, which mirrors UseCase but can only be called from
 * coroutines.
 */
package com.weldaza.fma.core.domain

/**
 * A suspending use case: takes an optional parameter of type [P] and returns an [R].
 * Use cases that need no input are declared with [Unit] and can be called with no argument.
 */
interface UseCase2<in P, out R> {
    /**
     * params defaults to null, so implementations receive null when called with no argument.
     */
    suspend operator fun invoke(params: P? = null): R

    /** Same as [invoke], for callers that prefer a named call. */
    suspend fun execute(params: P? = null): R = invoke(params)
}
