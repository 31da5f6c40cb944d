/*
 * Renders the notification prompt from a NotificationScreenState. The state's kind picks the
 * message, while the title and both buttons are shared and just call the state's callbacks.
 */
package com.weldaza.fma.feature.notifications.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTextStyles

/** The notification prompt sheet: title, message, and the send and deny buttons of [state]. */
@Composable
fun NotificationView(state: NotificationScreenState) {
    // This when covers every case of the sealed class, so a new state kind won't compile until it
    // gets a message here.
    val message = when (state) {
        is NotificationScreenState.FirstTime -> R.string.notification_permission_message
        is NotificationScreenState.Reminder -> R.string.notification_reminder_message
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(R.string.notification_permission_title), style = AppTextStyles.classTitle())
        Text(text = stringResource(message))
        // The send button is the branded full-width action, and the deny button is a plain text
        // button below it. The column puts 16dp between all its children.
        BrandButton(onClick = state.onSendNotificationClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.notification_allow_button))
        }
        TextButton(onClick = state.onDenyNotificationClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.notification_deny_button))
        }
    }
}
