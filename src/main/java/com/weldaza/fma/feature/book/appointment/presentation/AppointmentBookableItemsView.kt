/*
 * Composes the bookable-times screen: a scaffold whose top bar can be swapped at runtime, a list
 * of bookable appointments grouped by date, and a sheet of start times. The list maps each
 * ScheduleResult case to a spinner, an error with retry, an empty message or rows. It reports
 * picks and retries through callbacks instead of changing state. Row times are formatted in the
 * given zone and the device's locale.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.booking.service.ScheduleResult
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.FilterDatePickerToolbar
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.composables.EmptyStateData
import com.weldaza.fma.feature.common.composables.EmptyStateIcons
import com.weldaza.fma.model.ScheduleItem
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The bookable-times screen's frame: the [toolbar] (or, while set, [toolbarCustomContent] in its
 * place) above the [content].
 */
@Composable
internal fun AppointmentBookableTimesScaffold(
    scaffoldState: ScaffoldState,
    toolbarCustomContent: MutableState<(@Composable () -> Unit)?>,
    toolbar: @Composable () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    // The bar reads toolbarCustomContent.value, so setting it recomposes the bar with the custom
    // content, and setting it back to null restores toolbar. The Box applies the scaffold padding,
    // and content also receives it.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { (toolbarCustomContent.value ?: toolbar)() },
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) { content(padding) }
    }
}

/** The bookable-times screen laid out from its [topBar] and its [content]. */
@Composable
internal fun AppointmentBookableTimesContent(
    topBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit = {},
) {
    // Passes both slots straight to Scaffold, with no swappable bar and a default scaffold state.
    Scaffold(topBar = topBar, content = content)
}

/** The screen with the filter showing two staff picked and no times found. */
@Preview
@Composable
private fun AppointmentBookableTimesNoResultsPreview() {
    AppointmentBookableTimesContent(
        topBar = { FilterDatePickerToolbar(title = "Massage", showFilter = true, filtersApplied = 2) },
        content = {
            EmptyErrorView(
                viewData = EmptyStateData(title = "No results found", icon = EmptyStateIcons.ErrorStateIcon),
                modifier = Modifier.fillMaxSize()
            )
        }
    )
}

/**
 * The bookable appointments of [selectedDate] from [state]: one row per staff member's free time,
 * with the start time, the length and (when [showStaffName]) the staff member. Times are shown in
 * [timeZoneId] (the device's zone when unknown). While loading ([ScheduleResult.Empty]) a spinner
 * shows; a failed load shows an error with a retry.
 */
@Composable
internal fun AppointmentBookableItemsView(
    modifier: Modifier,
    state: ScheduleResult,
    selectedDate: LocalDate?,
    listState: LazyListState,
    timeZoneId: String?,
    showStaffName: Boolean,
    onItemClick: (ScheduleItem) -> Unit,
    onRetry: () -> Unit,
) {
    // A null or unparseable zone id falls back to the device zone: ZoneId.of throws for an id such
    // as "Mars/Base", and runCatching turns that into null.
    val zone = timeZoneId?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
    Box(modifier = modifier.fillMaxSize()) {
        // Only Empty and Error have their own branches; every other result lands in else.
        when (state) {
            is ScheduleResult.Empty -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            is ScheduleResult.Error -> EmptyErrorView(
                viewData = EmptyStateData(
                    title = stringResource(R.string.appointment_times_error),
                    icon = EmptyStateIcons.ErrorStateIcon,
                    actionText = stringResource(R.string.retry),
                    onActionClick = onRetry,
                ),
                modifier = Modifier.fillMaxSize(),
            )
            else -> {
                // Only a Loaded result yields items. The date is the selected one, or today in the
                // device's zone, not in the zone above, when none is chosen. A date missing from
                // the map becomes an empty list through orEmpty.
                val items = (state as? ScheduleResult.Loaded)?.scheduleItemsList
                    ?.get(selectedDate ?: LocalDate.now()).orEmpty()
                // An empty day and any non-Loaded result both show this empty message rather than
                // the error.
                if (items.isEmpty()) {
                    EmptyErrorView(
                        viewData = EmptyStateData(
                            title = stringResource(R.string.appointment_times_empty),
                            icon = EmptyStateIcons.EmptyStateIcon,
                        ),
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    // The caller's listState keeps the scroll position across recompositions and
                    // state changes.
                    LazyColumn(state = listState, modifier = Modifier.fillMaxSize().testTag("bookable_items")) {
                        itemsIndexed(items) { index, item ->
                            BookableItemRow(item, zone, showStaffName) { onItemClick(item) }
                            // Dividers go only between rows: with three items, indexes 0 and 1 get
                            // one and index 2, the lastIndex, gets none.
                            if (index < items.lastIndex) Divider()
                        }
                    }
                }
            }
        }
    }
}

/**
 * One row: the start time, then the length and staff lines when they apply; the whole row is one
 * tap target.
 */
@Composable
private fun BookableItemRow(item: ScheduleItem, zone: ZoneId, showStaffName: Boolean, onClick: () -> Unit) {
    // h:mm a gives a 12-hour time such as 9:05 AM in English; the am/pm text follows the device's
    // locale.
    val timeFormat = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault())
    // The start goes through its instant into the given zone, so a 14:00 UTC start shows as 9:00
    // AM in America/New_York during standard time; a missing start gives an empty line.
    val start = item.startDateTime?.toInstant()?.atZone(zone)?.format(timeFormat).orEmpty()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(text = start, style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.SemiBold))
        // The length line shows only when the session type and its default length are both known;
        // the number fills the string's format argument.
        item.sessionType?.defaultTimeLength?.let {
            Text(text = stringResource(R.string.appointment_length_minutes, it), style = MaterialTheme.typography.body2)
        }
        val staffName = item.staff?.name
        // The staff line needs both the flag and a non-blank name, so a blank name shows no line
        // even when showStaffName is true.
        if (showStaffName && !staffName.isNullOrBlank()) {
            Text(text = stringResource(R.string.appointment_with_staff, staffName), style = MaterialTheme.typography.body2)
        }
    }
}

/**
 * The sheet to pick one of an appointment's start times ([bookableItemsData], as listed) with
 * [staffName] when known; [onTimeSelected] gets the index of the picked time.
 */
@Composable
internal fun BookableTimesList(
    bookableItemsData: List<String>,
    onTimeSelected: (Int) -> Unit,
    staffName: String?,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        // Only a null staffName switches the heading to the pick-a-time text; an empty name still
        // uses the staff text.
        Text(
            text = staffName?.let { stringResource(R.string.appointment_with_staff, it) }
                ?: stringResource(R.string.appointment_pick_time),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.h6,
        )
        // Each time reports its position in bookableItemsData, so the caller must map the index
        // back to the list in the same order.
        bookableItemsData.forEachIndexed { index, time ->
            Text(
                text = time,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onTimeSelected(index) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                style = MaterialTheme.typography.body1,
            )
        }
    }
}
