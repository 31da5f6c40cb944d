package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.BookingState
import com.weldaza.fma.feature.book.domain.interactor.CancelAppointment
import com.weldaza.fma.feature.book.domain.interactor.GetAppointment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A booked appointment's detail: loads it, and cancels it. A taken cancellation leaves no
 * appointment to show ([BookingState.None]); a refused one keeps the appointment shown.
 */
class AppointmentDetailViewModel(
    private val getAppointment: GetAppointment,
    private val cancelAppointment: CancelAppointment,
) : ViewModel() {

    private val _appointment = MutableStateFlow<BookingState?>(null)
    val appointment: StateFlow<BookingState?> = _appointment

    private val _cancelled = MutableStateFlow<Boolean?>(null)
    val cancelled: StateFlow<Boolean?> = _cancelled

    fun load(siteId: String, visitId: String, userId: String) {
        viewModelScope.launch {
            _appointment.value = getAppointment(GetAppointment.Request(siteId, visitId, userId))
        }
    }

    fun cancel(siteId: String, visitId: String, userId: String) {
        viewModelScope.launch {
            val taken = cancelAppointment(CancelAppointment.Request(siteId, visitId, userId))
            if (taken) _appointment.value = BookingState.None
            _cancelled.value = taken
        }
    }
}
