/*
 * Tab presses pass through a shared flow that replays nothing and buffers one item, so tryEmit
 * never suspends. A press made while nothing collects is lost. If the single slot is still full
 * for a slow collector, tryEmit returns false and the new press is dropped.
 */
package com.weldaza.fma.feature.navigation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The bottom navigation's state shared between the main activity and its tabs: each press on a
 * tab is an event the tabs can react to (the More tab scrolls back to the top).
 */
class BottomNavigationViewModel : ViewModel() {

    private val events = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /** The analytics name of the screen a tab was left from, for the next tab's screen-view event. */
    var previousScreen: String? = null

    /** The id of each tab pressed, as it is pressed. */
    fun navigationEvents(): Flow<Int> = events.asSharedFlow()

    fun onNavigationItemSelected(itemId: Int) {
        events.tryEmit(itemId)
    }
}
