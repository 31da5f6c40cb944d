/*
 * Builds an AddClassesToCalendar for Koin by resolving its class repository and calendar provider
 * from the given scope, each looked up by its constructor parameter's type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddClassesToCalendarDefinition: (Scope, ParametersHolder) -> (AddClassesToCalendar) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): AddClassesToCalendar {
        return AddClassesToCalendar(
            classRepository = scope.get(),
            calendarProvider = scope.get()
        )
    }
}
