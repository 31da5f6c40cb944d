/*
 * Use case that resolves who is booking and for which site, then hands the enrollment call to the
 * repository.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.EnrollmentRepository
import com.weldaza.fma.core.domain.Outcome
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.data.ClassBookingSession

/**
 * Books the selected user (the family member chosen, else the signed-in client) into an enrollment
 * of the site the app is set up for (see [EnrollmentRepository.getEnrollmentScheduleId] for the outcomes).
 */
class BookEnrollment(
    private val enrollmentRepository: EnrollmentRepository,
    private val session: ClassBookingSession,
    private val getCurrentUserId: GetCurrentUserId,
) : UseCase2<BookEnrollment.Request, Outcome> {

    data class Request(val classScheduleId: String)

    override suspend fun invoke(params: Request?): Outcome {
        /**
         * A null request throws IllegalArgumentException with no message.
         */
        params ?: throw IllegalArgumentException()
        /**
         * The user id falls back to the session's user when no member is selected. The site always
         * comes from the session, never from the request.
         */
        return enrollmentRepository.getEnrollmentScheduleId(params.classScheduleId, getCurrentUserId.getCurrentUserId() ?: session.userId(), session.siteId())
    }
}
