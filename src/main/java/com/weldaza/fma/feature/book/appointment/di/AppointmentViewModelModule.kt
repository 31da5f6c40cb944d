package com.weldaza.fma.feature.book.appointment.di

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentAddOnViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentBookableTimesViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentSummaryViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingAppointmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The view-models of the appointment booking steps and of the staff details. The bookable-times
 * view-model takes its SavedStateHandle (the step's arguments) as the first parameter.
 */
val appointmentViewModelModule = module {
    viewModel { PendingAppointmentViewModel(get(), get(), get()) }
    viewModel { params -> AppointmentBookableTimesViewModel(params.get(), get(), get(), get(), get()) }
    viewModel { AppointmentFilterViewModel(get()) }
    viewModel { AppointmentAddOnViewModel(get(), get()) }
    viewModel { AppointmentSummaryViewModel(get()) }
}
