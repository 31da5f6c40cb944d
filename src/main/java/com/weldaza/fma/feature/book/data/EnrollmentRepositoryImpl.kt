/*
 * Loads an enrollment's sessions through the enrollment schedule service and books the client
 * through the user service. A booking refusal becomes an Outcome value instead of an exception.
 * The error body is read as JSON, and its errorCode is checked against the same no-pricing-option
 * code that AddClientToClass checks.
 */
package com.weldaza.fma.feature.book.data

import app.data.repository.DataSource2
import app.data.repository.EnrollmentRepository
import app.mapper2.toEnrollmentSchedule
import app.retrofit.services.EnrollmentScheduleService
import app.retrofit.services.UserService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mindbodyonline.connect.api.model.BookEnrollmentBody
import com.mindbodyonline.domain.EnrollmentSchedule
import com.weldaza.fma.core.domain.Outcome
import retrofit2.HttpException

/**
 * Enrollments over the API: the sessions an enrollment runs on, and booking the client into it.
 */
class EnrollmentRepositoryImpl(
    private val enrollmentScheduleService: EnrollmentScheduleService,
    private val userService: UserService,
) : EnrollmentRepository {

    /**
     * An unsuccessful reply throws HttpException. A successful reply with no body or no schedules
     * gives an empty list, and each schedule is mapped with toEnrollmentSchedule.
     */
    override suspend fun getEnrollmentSchedule(classScheduleId: String, siteId: String, source: DataSource2?): List<EnrollmentSchedule> {
        val reply = enrollmentScheduleService.getEnrollmentSchedule(siteId, classScheduleId)
        if (!reply.isSuccessful) throw HttpException(reply)
        return reply.body()?.schedules.orEmpty().map { it.toEnrollmentSchedule() }
    }

    /**
     * Books the client [userId] into the enrollment: [Outcome.Empty] once booked (a spot, or its
     * waitlist when full), [Outcome.Cancelled] when the client holds no pricing option for it, and
     * [Outcome.Error] with the server's message for any other refusal.
     */
    override suspend fun getEnrollmentScheduleId(classScheduleId: String, userId: String, siteId: String): Outcome {
        val reply = userService.bookEnrollment(BookEnrollmentBody(classScheduleId), siteId, userId)
        if (reply.isSuccessful) return Outcome.Empty
        // A body that is not JSON, or is JSON but not an object, gives null, and the code then
        // falls back to the HTTP reason phrase. string() consumes the body, so it is read only
        // once here.
        val error = reply.errorBody()?.string()?.let { text ->
            runCatching { JsonParser.parseString(text) as? JsonObject }.getOrNull()
        }
        // Only a primitive errorCode is read. An object or array in that field counts as no code.
        val errorCode = error?.get("errorCode")?.takeIf { it.isJsonPrimitive }?.asString
        if (errorCode == NO_PRICING_OPTION) return Outcome.Cancelled
        return Outcome.Error(error?.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: reply.message())
    }

    private companion object {
        /**
         * Must equal the server's errorCode text exactly, case included.
         */
        const val NO_PRICING_OPTION = "NoPricingOption"
    }
}
