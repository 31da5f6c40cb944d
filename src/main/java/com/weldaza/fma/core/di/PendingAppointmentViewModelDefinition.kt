/*
 * Builds a PendingAppointmentViewModel for Koin from three interactors resolved out of the scope:
 * the standard id, selected location and add-on services interactors.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingAppointmentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PendingAppointmentViewModelDefinition: (Scope, ParametersHolder) -> (PendingAppointmentViewModel) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): PendingAppointmentViewModel {
        // Each interactor is looked up by its parameter's declared type.
        return PendingAppointmentViewModel(
            standardIdInteractor = scope.get(),
            selectedLocationInteractor = scope.get(),
            addOnServicesInteractor = scope.get()
        )
    }
}
