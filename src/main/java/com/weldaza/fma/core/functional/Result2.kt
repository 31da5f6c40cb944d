/*
 * Carries an operation's outcome as either a value or an error, with chainable hooks for side
 * effects that return the result unchanged.
 */
package com.weldaza.fma.core.functional

/**
 * The outcome of an operation that may fail: a [Success] holding the value or a [Failure]
 * holding the error. Some callers import this type under the name Result.
 */
sealed class Result2<out T> {

    data class Success<out T>(val value: T) : Result2<T>() {
        /** The same as [value]. */
        val data: T get() = value
    }

    /**
     * Typed as Result2<Nothing>, so a Failure fits any Result2<T> through covariance.
     */
    data class Failure(val error: Throwable) : Result2<Nothing>()

    /** Runs [action] with the value when this is a [Success]; returns this result either way. */
    inline fun onSuccess(action: (T) -> Unit): Result2<T> {
        if (this is Success) action(value)
        return this
    }

    /** Runs [action] with the error when this is a [Failure]; returns this result either way. */
    inline fun onError(action: (Throwable) -> Unit): Result2<T> {
        if (this is Failure) action(error)
        return this
    }

    /**
     * success and error return the base type, so inference gives Result2 rather than the specific
     * case class.
     */
    companion object {
        fun <T> success(value: T): Result2<T> = Success(value)
        fun error(error: Throwable): Result2<Nothing> = Failure(error)
    }
}
