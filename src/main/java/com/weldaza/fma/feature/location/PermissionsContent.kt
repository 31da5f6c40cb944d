/*
 * Draws the prompts that ask the user to grant a location or exact-alarm permission in the system
 * settings. Both public composables pass their own title and message strings to one private layout
 * and hand their two callbacks straight through, so the screens differ only in text. The caller
 * decides what either button does; nothing here opens the settings or records a refusal.
 */
package com.weldaza.fma.feature.location

import androidx.annotation.StringRes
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

/** Asks for the location permission that class check-in needs; it is granted in the system settings. */
@Composable
fun CheckInPermissionsContent(
    onGoToSettingsClick: () -> Unit,
    onDenyClick: () -> Unit,
) = PermissionPrompt(
    title = R.string.check_in_permission_title,
    message = R.string.check_in_permission_message,
    onGoToSettingsClick = onGoToSettingsClick,
    onDenyClick = onDenyClick,
)

/** Asks for the exact-alarm permission that class reminders need; it is granted in the system settings. */
@Composable
fun AlarmPermissionsContent(
    onGoToSettingsClick: () -> Unit,
    onDenyClick: () -> Unit,
) = PermissionPrompt(
    title = R.string.alarm_permission_title,
    message = R.string.alarm_permission_message,
    onGoToSettingsClick = onGoToSettingsClick,
    onDenyClick = onDenyClick,
)

/**
 * Lays out the title, the message, a full-width settings button and a full-width text button that
 * declines; title and message must be string resource ids.
 */
@Composable
private fun PermissionPrompt(
    @StringRes title: Int,
    @StringRes message: Int,
    onGoToSettingsClick: () -> Unit,
    onDenyClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(title), style = AppTextStyles.classTitle())
        Text(text = stringResource(message))
        BrandButton(onClick = onGoToSettingsClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.permission_go_to_settings))
        }
        // The decline is a plain text button below the branded one, so the settings action stays
        // the more prominent of the two.
        TextButton(onClick = onDenyClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.permission_not_now))
        }
    }
}
