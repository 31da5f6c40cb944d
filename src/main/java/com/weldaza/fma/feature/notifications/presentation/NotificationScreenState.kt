package com.weldaza.fma.feature.notifications.presentation

/**
 * The notification prompt: asked the first time, or as a reminder after the user declined. Each
 * carries what the send and deny buttons do.
 */
sealed class NotificationScreenState {
    abstract val onSendNotificationClick: () -> Unit
    abstract val onDenyNotificationClick: () -> Unit

    data class FirstTime(
        override val onSendNotificationClick: () -> Unit,
        override val onDenyNotificationClick: () -> Unit,
    ) : NotificationScreenState()

    data class Reminder(
        override val onSendNotificationClick: () -> Unit,
        override val onDenyNotificationClick: () -> Unit,
    ) : NotificationScreenState()
}
