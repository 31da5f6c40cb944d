/*
 * Renders a full-width column of up to three text lines for an appointment: the date in a larger
 * title style, a time line that can carry a formatted length in minutes, and a line joining
 * location and staff. Each line's text is worked out from nullable inputs and the line is left out
 * only when that text is null, so callers can pass any subset of values.
 */
package com.weldaza.fma.feature.buy.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors

/**
 * Appointment header showing the date, the time with an optional duration,
 * and the location with an optional staff name.
 */
@Composable
fun CheckoutAppointmentHeader(
    date: String?,
    time: String?,
    locationName: String?,
    modifier: Modifier = Modifier,
    duration: Int? = null,
    staffName: String? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only null skips the date; an empty string still renders an empty Text with its bottom
        // padding.
        if (date != null) {
            Text(
                text = date,
                modifier = Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.h5.copy(
                    color = AppColors.titleColor(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight(590),
                ),
            )
        }
        // When duration is set but time is null, only the duration text is shown.
        val timeAndDuration = if (duration != null) {
            // The duration is the format argument of the resource, so time "10:00" with duration
            // 45 gives "10:00" plus a space plus the resource's text for 45.
            val durationStr = stringResource(R.string.enhance_appointment_length_minutes, duration)
            if (time != null) "$time $durationStr" else durationStr
        } else {
            time
        }
        if (timeAndDuration != null) {
            Text(
                text = timeAndDuration,
                modifier = Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.body1,
            )
        }
        // Unlike date and time, empty strings count as absent here. When a staff name is present,
        // the staff text is always shown; a non-empty location comes first, followed by the space
        // resource and the staff text.
        val locationAndStaff = if (locationName.isNullOrEmpty() && staffName.isNullOrEmpty()) {
            null
        } else if (!staffName.isNullOrEmpty()) {
            if (!locationName.isNullOrEmpty()) {
                "$locationName ${stringResource(R.string.single_space)} " +
                    "${stringResource(R.string.core_with_service_professional, staffName)}"
            } else {
                stringResource(R.string.core_with_service_professional, staffName)
            }
        } else {
            // Reached only when the staff name is null or empty and the location is non-empty, so
            // this value is never null.
            locationName
        }
        if (locationAndStaff != null) {
            Text(
                text = locationAndStaff,
                style = MaterialTheme.typography.body1.copy(color = AppColors.bodyColor()),
            )
        }
    }
}
