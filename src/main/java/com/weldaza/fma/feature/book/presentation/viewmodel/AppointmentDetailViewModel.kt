package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.book.domain.interactor.CancelAppointment
import com.weldaza.fma.feature.book.domain.interactor.GetAppointment

/** The appointment detail's view model that BookModuleDefinition registers, over getting and cancelling it. */
class AppointmentDetailViewModel(
    @Suppress("unused") private val getAppointment: GetAppointment,
    @Suppress("unused") private val cancelAppointment: CancelAppointment,
) : ViewModel()
