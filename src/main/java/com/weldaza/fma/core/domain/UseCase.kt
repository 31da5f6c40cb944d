/*
 * Defines the blocking use-case contract: implementations supply invoke, and callers can use
 * invoke or execute.
 */
package com.weldaza.fma.core.domain

/**
 * A synchronous use case: takes an optional parameter of type [P] and returns an [R].
 * Use cases that need no input are declared with [Unit] and can be called with no argument.
 */
interface UseCase<in P, out R> {
    /**
     * params defaults to null, so implementations must cope with a missing parameter.
     */
    operator fun invoke(params: P? = null): R

    /** Same as [invoke], for callers that prefer a named call. */
    fun execute(params: P? = null): R = invoke(params)
}
