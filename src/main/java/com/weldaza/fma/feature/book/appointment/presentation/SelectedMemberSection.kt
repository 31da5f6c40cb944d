/*
 * Draws a full-width row for the member being booked for: a 40 dp circle filled with the theme's
 * secondary colour and showing the user's initials, then the "booking for" text. The name shown
 * and the initials come from separate parameters, so they are set independently.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

/** The family member the appointment is booked for: their initials, then "Booking for [memberName]". */
@Composable
fun SelectedMemberSection(
    memberName: String,
    user: UserIdentityState,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, so fillMaxWidth and the 16 dp padding act inside
    // whatever the caller sets.
    Row(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clip comes before the background, so the fill is drawn as a circle rather than a
        // square.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colors.secondary),
            contentAlignment = Alignment.Center,
        ) {
            // The initials use onSecondary so they contrast with the circle's fill.
            Text(text = user.initials, style = MaterialTheme.typography.subtitle1.copy(color = MaterialTheme.colors.onSecondary))
        }
        // memberName is inserted as the string's format argument, and a 12 dp gap separates it
        // from the circle.
        Text(
            text = stringResource(R.string.booking_for_user, memberName),
            modifier = Modifier.padding(start = 12.dp),
            style = MaterialTheme.typography.body1,
        )
    }
}
