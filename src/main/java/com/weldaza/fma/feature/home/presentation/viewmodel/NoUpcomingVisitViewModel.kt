/*
 * Turns each tap on the no-visit card's action into a one-shot true on events(), which the screen
 * observes to open booking; the view model holds no other state.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent

/** The home card shown when the client has no upcoming visit; its button leads to booking. */
class NoUpcomingVisitViewModel : ViewModel() {

    private val events = SingleLiveEvent<Boolean>()

    /** True each time the card's action is tapped. */
    fun events(): LiveData<Boolean> = events

    fun onActionClick() {
        events.value = true
    }
}
