/*
 * Defines a location switch as a cold Flow of one Event, and implements it by saving the gym id,
 * then initializing app data for it and mapping the resulting SessionState.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import app.state.SessionState
import com.weldaza.fma.feature.location.domain.interactor.SaveSelectedGymId
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Switching the app to another location: collecting the flow does the switch and tells how it went. */
interface SwitchingLocationRequest {

    /**
     * Cold: every collection runs the switch again.
     */
    operator fun invoke(): Flow<Event>

    sealed class Event {
        /** The app now serves the new location. */
        object Changed : Event()

        /** The new location needs the user to sign in again. */
        object ReauthRequested : Event()

        data class Failed(val error: Throwable) : Event()
    }
}

/** Makes [gymId] the selected gym and starts the session there. */
class SwitchLocation(
    private val gymId: Long,
    private val saveSelectedGymId: SaveSelectedGymId,
    private val initializeApplicationData: InitializeApplicationData,
) : SwitchingLocationRequest {

    override fun invoke(): Flow<SwitchingLocationRequest.Event> = flow {
        // Saved first, so the selection stays even when initialization fails.
        saveSelectedGymId(gymId)
        // Error gives Failed with its cause, LoggedOut asks for sign-in again, and any other state
        // counts as Changed; an exception thrown by either call reaches the collector instead of
        // becoming Failed.
        emit(
            when (val state = initializeApplicationData(InitializeApplicationData.Params.Request(gymId))) {
                is SessionState.Error -> SwitchingLocationRequest.Event.Failed(state.cause)
                SessionState.LoggedOut -> SwitchingLocationRequest.Event.ReauthRequested
                else -> SwitchingLocationRequest.Event.Changed
            }
        )
    }
}
