/*
 * Builds the content of a one-button bottom sheet through showAsBottomSheet, which supplies the
 * dismiss action that the content calls when the user is done.
 */
package com.weldaza.fma.feature.location.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTextStyles

/** Tells the user a check-in failed because they are too far from the studio. */
fun Fragment.showOutsideCheckInRadiusBottomSheet() {
    // The layout matches the permission prompts: full width, 24 dp of padding and 16 dp between
    // the title, the message and the button.
    showAsBottomSheet { dismiss ->
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(text = stringResource(R.string.check_in_outside_radius_title), style = AppTextStyles.classTitle())
            Text(text = stringResource(R.string.check_in_outside_radius_message))
            // OK only dismisses the sheet; nothing retries the check-in or navigates anywhere.
            BrandButton(onClick = dismiss, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
    }
}
