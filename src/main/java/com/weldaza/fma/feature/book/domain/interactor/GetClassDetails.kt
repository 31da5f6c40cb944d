/*
 * Passes the class and site ids to ClassRepository.fetchClassDetailsSuspend and returns its result
 * unchanged.
 */
package com.weldaza.fma.feature.book.domain.interactor

import app.data.repository.ClassRepository
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.UseCase2

/**
 * One class as the schedule service has it now (spots, the client's own booking); null when the
 * class is not found.
 */
class GetClassDetails(
    private val classRepository: ClassRepository,
) : UseCase2<GetClassDetails.Request, ClassEntity?> {

    data class Request(val classId: Long, val siteId: Long)

    override suspend fun invoke(params: Request?): ClassEntity? {
        params ?: throw IllegalArgumentException()
        /**
         * siteId goes in as the subscriber id, so a value of 0 or less lets the repository fall
         * back to the current site.
         */
        return classRepository.fetchClassDetailsSuspend(params.classId, params.siteId)
    }
}
