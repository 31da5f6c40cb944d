/*
 * Collapses concurrent suspending requests into one: the first caller for a tag and param runs the
 * block, and later callers wait on a shared deferred. A synchronized map holds one deferred per
 * key while its owner runs, and the owner removes its own entry when done. Joiners apply their own
 * timeout, and if the owner is cancelled they retry, so one of them takes over the run.
 */
package com.weldaza.fma.core.functional

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a request once for every caller that asks for it while it is in flight: a call with the
 * same tag and param as a running one waits for that one's result (or failure) instead of running
 * its block again.
 */
interface CoalescenceOwner {
    suspend fun <P, R> executeCoalesced(
        param: P,
        resultType: Class<R>,
        tag: String,
        timeoutOverrideMs: Long?,
        block: suspend (P) -> R,
    ): R
}

/**
 * [CoalescenceOwner] keeping the calls in flight in memory, keyed by tag and param. A call that
 * joins a running one waits at most [timeoutOverrideMs] (or [defaultTimeoutMs]) for it, and runs
 * the request itself when the caller running it is cancelled.
 */
class InFlightCoalescenceOwner(
    private val defaultTimeoutMs: Long = DEFAULT_TIMEOUT_MS,
) : CoalescenceOwner {

    /**
     * Keys compare by tag and by the param's equals, so params need value equality for calls to
     * join. Deferreds are typed Any? and cast back on await.
     */
    private val inFlight = mutableMapOf<Pair<String, Any?>, CompletableDeferred<Any?>>()

    override suspend fun <P, R> executeCoalesced(
        param: P,
        resultType: Class<R>,
        tag: String,
        timeoutOverrideMs: Long?,
        block: suspend (P) -> R,
    ): R {
        val key = tag to param
        // The check and the insert happen under one lock, so exactly one caller per key becomes
        // owner and the rest get the existing deferred.
        val (deferred, owner) = synchronized(inFlight) {
            inFlight[key]?.let { it to false }
                ?: CompletableDeferred<Any?>().also { inFlight[key] = it }.let { it to true }
        }
        if (!owner) {
            try {
                // A joiner waits for the owner's result, limited by its own timeout.
                @Suppress("UNCHECKED_CAST")
                return withTimeout(timeoutOverrideMs ?: defaultTimeoutMs) { deferred.await() } as R
            } catch (e: TimeoutCancellationException) {
                // A timeout is itself a CancellationException, so it is rethrown here before the
                // broader catch can mistake it for the owner being cancelled.
                throw e
            } catch (e: CancellationException) {
                // The caller running the request was cancelled, not this one: run it again here.
                currentCoroutineContext().ensureActive()
                // By this point the owner has removed its entry, so this call becomes the owner or
                // joins whichever retrying caller got there first.
                return executeCoalesced(param, resultType, tag, timeoutOverrideMs, block)
            }
        }
        return try {
            // The deferred completes before finally removes the entry, so joiners already waiting
            // get the value, and later callers start a new run.
            block(param).also { deferred.complete(it) }
        } catch (e: Throwable) {
            // Taken out of flight first, so a caller that runs it again starts afresh.
            synchronized(inFlight) { if (inFlight[key] === deferred) inFlight.remove(key) }
            // Joiners receive the same exception, and a CancellationException here sends them into
            // the retry branch.
            deferred.completeExceptionally(e)
            throw e
        } finally {
            // The identity check stops a finished owner from removing a newer owner's entry for
            // the same key.
            synchronized(inFlight) { if (inFlight[key] === deferred) inFlight.remove(key) }
        }
    }

    private companion object {
        /**
         * This 30-second default applies to joiners only; the owner's block runs with no timeout
         * here.
         */
        const val DEFAULT_TIMEOUT_MS = 30_000L
    }
}
