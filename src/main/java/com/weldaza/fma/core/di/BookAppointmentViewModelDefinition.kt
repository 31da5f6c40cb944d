/*
 * Assembles a BookAppointmentViewModel for Koin from appointment-service, pricing, standard-id,
 * gym-settings and cart dependencies resolved out of the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.BookAppointmentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookAppointmentViewModelDefinition: (Scope, ParametersHolder) -> (BookAppointmentViewModel) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): BookAppointmentViewModel {
        // Named arguments bind each resolved value to its parameter regardless of the
        // constructor's parameter order.
        return BookAppointmentViewModel(
            appointmentServices = scope.get(),
            pricingOptions = scope.get(),
            standardIds = scope.get(),
            gymSettings = scope.get(),
            cartRepository = scope.get()
        )
    }
}
