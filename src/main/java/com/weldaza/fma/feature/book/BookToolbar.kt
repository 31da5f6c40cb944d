/*
 * Composable top bars for the booking feature: a tab toolbar with a tappable location name and
 * optional calendar and filter actions, plus three fixed-title bars with back navigation for the
 * appointment screens. BookTabToolbar builds its whole layout inside BmaCustomTopBar's title slot
 * and decides which controls appear from which callbacks are non-null. The other three wrap
 * BmaTopBar in AppTheme and pass their callbacks straight through. None of them hold state, so
 * everything shown comes from the parameters on each recomposition.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.Today
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.weldaza.fma.R
import com.weldaza.fma.core.compose.extensions.noRippleClickable
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaCustomTopBar
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.compose.toolbars.FilterMenuItem

/**
 * A null callback removes its control, except for location: the name is always shown and its row
 * stays clickable, but a tap does nothing and no chevron appears. filtersApplied and
 * filtersEnabled only matter when onFilterClick is non-null.
 */
@Composable
fun BookTabToolbar(
    locationName: String,
    filtersApplied: Int = 0,
    onLocationClick: (() -> Unit)? = null,
    onCalendarClick: (() -> Unit)? = null,
    onFilterClick: (() -> Unit)? = null,
    filtersEnabled: Boolean = true
) {
    // SpaceBetween keeps the location group at the start and any action buttons at the end of the
    // full-width row.
    BmaCustomTopBar(title = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the location group only the width left after the unweighted action
            // buttons are measured. A long name therefore shrinks inside this group instead of
            // pushing the calendar or filter buttons off the bar.
            Row(
                modifier =
                    Modifier
                        .wrapContentWidth(Alignment.Start)
                        .weight(1f)
                        .noRippleClickable { onLocationClick?.invoke() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_geo_alt),
                    contentDescription = null,
                    modifier =
                        Modifier.padding(
                            start = 8.dp,
                        ),
                    tint = MaterialTheme.colors.onPrimary
                )
                // weight(1f, false) lets the text shrink to the space left but not stretch to fill
                // it, so the chevron sits right after a short name. A name too long for one line
                // is cut with an ellipsis, since softWrap is off and maxLines is 1.
                Text(
                    modifier =
                        Modifier
                            .padding(
                                start = 4.dp,
                            ).weight(1f, false),
                    text = locationName,
                    style =
                        MaterialTheme.typography.h6.copy(
                            color = MaterialTheme.colors.onPrimary,
                            fontWeight = FontWeight(590)
                        ),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // The chevron appears only when a location callback exists, so it marks the name
                // as tappable.
                if (onLocationClick != null) {
                    Icon(
                        modifier =
                            Modifier
                                .padding(
                                    start = 4.dp
                                ).size(16.dp),
                        painter = painterResource(id = R.drawable.ic_chevron_right),
                        contentDescription = null,
                        tint = MaterialTheme.colors.onPrimary
                    )
                }
            }
            // The calendar button is added only when a handler is supplied, and it calls that
            // handler directly.
            if (onCalendarClick != null) {
                ActionButton(
                    icon = Icons.Outlined.Today,
                    contentDescription = stringResource(R.string.button_calendar),
                    onClick = onCalendarClick,
                )
            }
            // The filter item receives the applied-filter count and the enabled flag, which have
            // no effect when this item is hidden.
            if (onFilterClick != null) {
                FilterMenuItem(
                    filtersApplied = filtersApplied,
                    onFilterClick = onFilterClick,
                    enabled = filtersEnabled
                )
            }
        }
    })
}

// AppointmentDetails Screen
@Composable
fun AppointmentDetailsToolbar(
    onBack: () -> Unit = {},
    onShare: () -> Unit = {}
) {
    // Applies AppTheme around the bar for this screen; BookTabToolbar does not add this wrapper
    // itself.
    AppTheme {
        BmaTopBar(
            title = stringResource(R.string.toolbar_appointment_details_title),
            onBack = onBack,
            actions = {
                ActionButton(
                    icon = Icons.Outlined.Share,
                    contentDescription = stringResource(R.string.button_share),
                    onClick = onShare,
                )
            }
        )
    }
}

// AppointmentSummary Screen
@Composable
fun AppointmentSummaryToolbar(
    onBack: () -> Unit = {}
) {
    AppTheme {
        BmaTopBar(
            title = stringResource(R.string.app_appointment_summary),
            onBack = onBack
        )
    }
}

// AppointmentConfirmation Screen
@Composable
fun AppointmentConfirmationToolbar(
    onBack: () -> Unit = {}
) {
    AppTheme {
        BmaTopBar(
            title = stringResource(R.string.toolbar_booking_confirmation_title),
            onBack = onBack
        )
    }
}
