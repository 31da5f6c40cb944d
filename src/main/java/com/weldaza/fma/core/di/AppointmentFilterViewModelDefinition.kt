/*
 * Builds an AppointmentFilterViewModel for Koin whose only dependency, the gym settings lookup, is
 * resolved from the scope by its declared constructor type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentFilterViewModelDefinition: (Scope, ParametersHolder) -> (AppointmentFilterViewModel) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): AppointmentFilterViewModel {
        return AppointmentFilterViewModel(
            getGymSettings = scope.get()
        )
    }
}
