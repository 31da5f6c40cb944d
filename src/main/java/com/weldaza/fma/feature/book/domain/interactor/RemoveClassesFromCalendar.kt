/*
 * Removes the request's classes from the calendar through the class repository. A null request is
 * rejected with IllegalArgumentException before the repository is touched.
 */
package com.weldaza.fma.feature.book.domain.interactor

import app.data.repository.ClassRepository
import request.RemoveClassesRequest
import com.weldaza.fma.core.domain.UseCase2

class RemoveClassesFromCalendar(
    private val classRepositoryLegacy: ClassRepository,
) : UseCase2<RemoveClassesRequest?, Unit> {
    override suspend fun invoke(param: RemoveClassesRequest?) {
        param ?: throw IllegalArgumentException()
        classRepositoryLegacy.removeClassesFromCalendar(param.classes)
    }
}
