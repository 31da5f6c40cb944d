/*
 * Removes a user from a class visit, either by leaving the waitlist or by dropping a booked spot.
 * A failed reply becomes an exception carrying the server's message. It runs lazily as a flow and
 * emits a single true on success.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.book.data.ClassScheduleService
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import request.CancelClassParam

/**
 * Cancels the selected user's (the family member chosen, else the signed-in client's) class visit at a
 * site: a waitlist place is left, a held spot is given up. Emits true once the server took the
 * cancellation; a refusal is thrown with the server's message.
 */
class CancelClass(
    private val service: ClassScheduleService,
    private val session: ClassBookingSession,
    private val getCurrentUserId: GetCurrentUserId,
) : FlowUseCase<CancelClassParam, Boolean> {

    override fun invoke(params: CancelClassParam?): Flow<Boolean> = flow {
        params ?: throw IllegalArgumentException()
        // The chosen family member's id is used first; the session's signed-in user is used only
        // when no member id is available.
        val userId = getCurrentUserId.getCurrentUserId() ?: session.userId()
        val reply = if (params.isWaitlist) {
            // The waitlist call takes the visit id as text, while removeFromClass takes it
            // unchanged.
            service.leaveVisitWaitlist(params.siteId, userId, params.visitId.toString())
        } else {
            service.removeFromClass(params.siteId, userId, params.visitId)
        }
        if (!reply.isSuccessful) {
            // The error body is parsed as a JSON object. An unreadable or non-object body gives
            // null here rather than failing.
            val error = reply.errorBody()?.string()?.let { runCatching { JsonParser.parseString(it) as? JsonObject }.getOrNull() }
            // Only a primitive message field is used. Otherwise the HTTP status message is shown,
            // with the numeric status code converted to text as the error code.
            val message = error?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
            throw ApplicationException(message ?: reply.message(), null, reply.code().toString())
        }
        emit(true)
    }
}
