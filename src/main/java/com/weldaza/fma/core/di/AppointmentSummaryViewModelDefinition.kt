/*
 * Creates an AppointmentSummaryViewModel for Koin, handing it the cart repository resolved from
 * the scope as its single constructor argument.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentSummaryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentSummaryViewModelDefinition: (Scope, ParametersHolder) -> (AppointmentSummaryViewModel) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): AppointmentSummaryViewModel {
        // A new view model instance is constructed on each call of invoke.
        return AppointmentSummaryViewModel(
            cartRepository = scope.get()
        )
    }
}
