/*
 * Supplies Koin with an AppointmentBookableTimesViewModel built from scope-resolved saved state,
 * staff, bookable-time, site-settings and cart dependencies.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentBookableTimesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppointmentBookableTimesViewModelDefinition: (Scope, ParametersHolder) -> (AppointmentBookableTimesViewModel) {

    /**
     * Each scope.get() resolves by its argument's declared type, so if any of the five lacks a
     * registration, the failure happens here when the view model is requested.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): AppointmentBookableTimesViewModel {
        // The last constructor parameter keeps its default value.
        return AppointmentBookableTimesViewModel(
            savedStateHandle = scope.get(),
            getStaffForAppointmentType = scope.get(),
            getBookableTimes = scope.get(),
            getSiteSettings = scope.get(),
            cartRepository = scope.get()
        )
    }
}
