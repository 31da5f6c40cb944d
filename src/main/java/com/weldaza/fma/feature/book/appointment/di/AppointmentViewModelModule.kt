package com.weldaza.fma.feature.book.appointment.di

import com.weldaza.fma.core.di.AppointmentAddOnViewModelDefinition
import com.weldaza.fma.core.di.AppointmentBookableTimesViewModelDefinition
import com.weldaza.fma.core.di.AppointmentFilterViewModelDefinition
import com.weldaza.fma.core.di.AppointmentSummaryViewModelDefinition
import com.weldaza.fma.core.di.BookAppointmentViewModelDefinition
import com.weldaza.fma.core.di.ComposableOverlayHelperDefinition
import com.weldaza.fma.core.di.PendingAppointmentViewModelDefinition
import com.weldaza.fma.core.domain.interactor.GetStandardId
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The view-models of the appointment booking steps, made by the app's definitions in core.di, and
 * the standard-id lookup they share, and the calendar helper of the bookable-times step. The bookable-times view-model takes its SavedStateHandle (the
 * step's arguments) from the parameters the fragment passes.
 */
val appointmentViewModelModule = module {
    factory { GetStandardId(get(), get()) }

    viewModel { params -> BookAppointmentViewModelDefinition(this, params) }
    viewModel { params -> PendingAppointmentViewModelDefinition(this, params) }
    viewModel { params -> AppointmentBookableTimesViewModelDefinition(this, params) }
    viewModel { params -> AppointmentFilterViewModelDefinition(this, params) }
    viewModel { params -> AppointmentAddOnViewModelDefinition(this, params) }
    viewModel { params -> AppointmentSummaryViewModelDefinition(this, params) }
    // The calendar of the bookable-times step.
    viewModel { params -> ComposableOverlayHelperDefinition(this, params) }
}
