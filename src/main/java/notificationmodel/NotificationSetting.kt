package notificationmodel

import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType

/** One row of the notification settings: the kind of notification and whether it is on. */
data class NotificationSetting(
    val type: NotificationType,
    val isEnabled: Boolean,
)
