/*
 * Use case that forwards a class schedule id and a site id to the enrollment repository and
 * returns its schedule list unchanged.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.EnrollmentRepository
import com.mindbodyonline.domain.EnrollmentSchedule
import com.weldaza.fma.core.domain.UseCase2

/**
 * The sessions an enrollment (a course or workshop) runs on.
 */
class GetEnrollmentSchedule(
    private val enrollmentRepository: EnrollmentRepository,
) : UseCase2<GetEnrollmentSchedule.Request, List<EnrollmentSchedule>> {

    data class Request(val classScheduleId: String, val siteId: String)

    override suspend fun invoke(params: Request?): List<EnrollmentSchedule> {
        /**
         * A null request is a caller error and throws, unlike the business-link lookups, which
         * return null.
         */
        params ?: throw IllegalArgumentException()
        return enrollmentRepository.getEnrollmentSchedule(params.classScheduleId, params.siteId)
    }
}
