/*
 * Reads the site from ClassBookingSession and the user from the family-account selection or the
 * session. It then sends one booking or waitlist request and sorts the reply into a result. A
 * success maps to Booked or Waitlisted by its status code. On failure, the JSON error body decides
 * between PaymentRequired and a thrown ApplicationException.
 */
package com.weldaza.fma.feature.book.domain.interactor

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId
import request.ClassRequest
import service.ConnectClassService

/**
 * Puts the selected user (the family member chosen, else the signed-in client) into a class: a spot
 * while one is left, else (or when asked to wait) a waitlist place. A class the user holds no pricing
 * option for answers [ClassBookingResult.PaymentRequired];
 * any other refusal is thrown with the server's message.
 */
class AddClientToClass(
    private val connectClassService: ConnectClassService,
    private val session: ClassBookingSession,
    private val getCurrentUserId: GetCurrentUserId,
) : UseCase2<AddClientToClass.Request, AddClientToClass.ClassBookingResult> {

    /**
     * isWaitlisting sends the request to the waitlist endpoint instead of booking.
     */
    data class Request(val classId: Long, val isWaitlisting: Boolean)

    sealed class ClassBookingResult {
        object Booked : ClassBookingResult()
        object Waitlisted : ClassBookingResult()
        object PaymentRequired : ClassBookingResult()
    }

    override suspend fun invoke(params: Request?): ClassBookingResult {
        params ?: throw IllegalArgumentException()
        val siteId = session.siteId()
        // A null from the family-account lookup falls back to the session's own user id.
        val userId = getCurrentUserId.getCurrentUserId() ?: session.userId()
        val body = ClassRequest(classId = params.classId)
        val reply = if (params.isWaitlisting) {
            connectClassService.addToWaitlist(siteId, userId, body)
        } else {
            connectClassService.bookClass(siteId, userId, body)
        }
        // Any other 2xx code, such as 200 or 201, counts as Booked.
        if (reply.isSuccessful) {
            // 202: the class was full and the client waits for a spot.
            return if (reply.code() == 202) ClassBookingResult.Waitlisted else ClassBookingResult.Booked
        }
        // An error body that is not JSON, or is not a JSON object, parses to null, which leaves
        // errorCode and message null.
        val error = reply.errorBody()?.string()?.let { text ->
            runCatching { JsonParser.parseString(text) as? JsonObject }.getOrNull()
        }
        val errorCode = error?.get("errorCode")?.takeIf { it.isJsonPrimitive }?.asString
        if (errorCode == NO_PRICING_OPTION) return ClassBookingResult.PaymentRequired
        val message = error?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
        // Falls back to the HTTP reason phrase for the message and to the numeric status for the
        // code. A 409 with no JSON body throws with code "409".
        throw ApplicationException(message ?: reply.message(), null, errorCode ?: reply.code().toString())
    }

    private companion object {
        /**
         * Must equal the server's errorCode text exactly, case included.
         */
        const val NO_PRICING_OPTION = "NoPricingOption"
    }
}
