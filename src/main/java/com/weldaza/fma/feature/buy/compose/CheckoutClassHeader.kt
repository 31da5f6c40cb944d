/*
 * Renders a full-width column for a class booking: the location (at most two lines, cut with an
 * ellipsis), the class name, a staff line built from a format resource, and a caption that joins
 * time and date. Each line depends only on its own inputs and appears whenever its value is
 * non-null. Empty strings are filtered only when building the time and date caption.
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R

/**
 * Class header showing the location, class name, optional staff name,
 * and the time and date.
 */
@Composable
fun CheckoutClassHeader(
    name: String?,
    date: String?,
    time: String?,
    locationName: String?,
    modifier: Modifier = Modifier,
    staffName: String? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only null hides the location; an empty string renders an empty two-line-capped Text.
        if (locationName != null) {
            Text(
                text = locationName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface),
            )
        }
        if (name != null) {
            Text(
                text = name,
                style = MaterialTheme.typography.body1.copy(
                    color = MaterialTheme.colors.onSurface,
                ),
            )
        }
        // An empty staff name still shows the resource text, with an empty argument filled in.
        if (staffName != null) {
            Text(
                text = stringResource(R.string.core_with_service_professional, staffName),
                style = MaterialTheme.typography.caption.copy(
                    color = MaterialTheme.colors.onSurface,
                ),
            )
        }
        // Without a date, the time is shown as is
        val timeAndDate = if (!time.isNullOrEmpty() && !date.isNullOrEmpty()) {
            "$time | $date"
        } else if (!date.isNullOrEmpty() && time.isNullOrEmpty()) {
            // Chosen only when the time is null or empty, so a date on its own is shown without
            // the separator.
            date
        } else {
            // The fallback also covers both being empty. For example, time "" with date null
            // yields "", which renders as an empty caption, while both null hide the line.
            time
        }
        if (timeAndDate != null) {
            Text(
                text = timeAndDate,
                style = MaterialTheme.typography.caption,
            )
        }
    }
}
