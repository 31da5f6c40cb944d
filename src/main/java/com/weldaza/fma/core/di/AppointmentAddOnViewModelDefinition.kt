/*
 * Creates an AppointmentAddOnViewModel for Koin; invoke pulls the pricing-options dependency and
 * the cart repository out of the scope, with Koin choosing each instance from the expected
 * parameter type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentAddOnViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentAddOnViewModelDefinition: (Scope, ParametersHolder) -> (AppointmentAddOnViewModel) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): AppointmentAddOnViewModel {
        return AppointmentAddOnViewModel(
            getAppointmentPricingOptions = scope.get(),
            cartRepository = scope.get()
        )
    }
}
