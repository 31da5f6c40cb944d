/*
 * Holds the spot-reservation card's state and turns taps into one-shot requests for the spot
 * picker. bind sets the state; onClick posts true to a SingleLiveEvent that the screen reads
 * through spotPickerRequests().
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.home.presentation.VisitStateUi

/**
 * The spot-reservation card of a class detail: the reserved spot (or none yet) and a tap that
 * opens the spot picker.
 */
class ClassDetailStateHolder : ViewModel() {

    private val mutableState = MutableLiveData<VisitStateUi>()
    val state: LiveData<VisitStateUi> = mutableState

    private val spotPickerRequests = SingleLiveEvent<Boolean>()

    /** True each time the card is tapped to pick or change the spot. */
    fun spotPickerRequests(): LiveData<Boolean> = spotPickerRequests

    /**
     * A null state hides the card, since ClassDetailViewModel shows it only while state is not
     * null.
     */
    fun bind(state: VisitStateUi?) {
        mutableState.value = state
    }

    fun onClick() {
        spotPickerRequests.value = true
    }
}
