/*
 * Wraps another SwitchingLocationRequest and passes its event flow through unchanged, calling
 * checkAndRestoreRegisterDeviceStatus for every Changed event.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

class RegisterForNotificationsDecorator(
    private val locationSwitcher: SwitchingLocationRequest,
    private val checkAndRestoreRegisterDeviceStatus: CheckAndRestoreRegisterDeviceStatus
) : SwitchingLocationRequest {

    override fun invoke(): Flow<SwitchingLocationRequest.Event> =
        locationSwitcher.invoke().onEach {
            // Other event types pass with no side effect. onEach runs the check before the event
            // reaches the collector, and only while the flow is being collected.
            if (it is SwitchingLocationRequest.Event.Changed) {
                checkAndRestoreRegisterDeviceStatus()
            }
        }
}
