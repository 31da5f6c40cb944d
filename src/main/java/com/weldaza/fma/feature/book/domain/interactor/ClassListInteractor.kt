/*
 * Fetches the user's calendar class entries by delegating straight to the class repository and
 * returning its list unchanged, ignoring the Unit parameter.
 */
package com.weldaza.fma.feature.book.domain.interactor

import app.data.repository.ClassRepository
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.UserCalendarEntity

class ClassListInteractor(
    private val classRepositoryLegacy: ClassRepository,
) : UseCase2<Unit, List<UserCalendarEntity>> {
    override suspend fun invoke(param: Unit?): List<UserCalendarEntity> {
        return classRepositoryLegacy.getClassList()
    }
}
