/*
 * Draws one full-width, clickable row: a 32 dp avatar built from the user's initials and optional
 * image URL, the "booking for" text taking the remaining width, and a small chevron. It keeps no
 * state; the caller supplies the strings and handles the tap.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarSource
import com.weldaza.fma.core.compose.theme.AppColors

/**
 * The row of a booking sheet that tells whom the booking is for (avatar and "Booking for <name>");
 * a tap opens the user selection.
 */
@Composable
fun BookingDetailUserSelectionView(
    selectedUserText: String,
    selectedUserInitials: String,
    selectedUserProfileImageUrl: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // clickable comes before padding, so the whole row, padding included, is the tap target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both the initials and the nullable image URL go to Avatar, which decides what to draw;
        // the colours follow the theme's primary and onPrimary.
        Avatar(
            source = AvatarSource.Initials(
                initials = selectedUserInitials,
                imageUrl = selectedUserProfileImageUrl,
                size = 32.dp,
                backgroundColor = MaterialTheme.colors.primary,
                textColor = MaterialTheme.colors.onPrimary,
            ),
        )
        // weight(1f) gives the text all the width the avatar and chevron leave, so a long name
        // wraps inside that space instead of pushing the chevron off the row.
        Text(
            text = stringResource(R.string.appointment_detail_booking_person_name, selectedUserText),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            style = MaterialTheme.typography.body1.copy(color = AppColors.textPrimary),
        )
        // The chevron's content description announces the row as an edit action to accessibility
        // services.
        Icon(
            painter = painterResource(id = R.drawable.ic_baseline_chevron_right_24),
            contentDescription = stringResource(R.string.edit),
            tint = AppColors.arrowIcon(),
            modifier = Modifier.size(14.dp),
        )
    }
}
