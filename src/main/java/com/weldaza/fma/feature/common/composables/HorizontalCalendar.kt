/*
 * Draws the calendar strip: a horizontal pager whose pages are weeks of day cells, each showing
 * the short weekday, the day number in a circle and a dot for days with items. All state comes in
 * as CalendarPage lists, such as those ComposableOverlayHelper builds, and taps go back as a page
 * index and a date; nothing here changes state itself.
 */
package com.weldaza.fma.feature.common.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** One day of the calendar strip. Days before today are not [isEnabled]. */
data class CalendarDay(
    val date: LocalDate,
    val isSelected: Boolean,
    val hasItems: Boolean,
    val isEnabled: Boolean,
)

/** One page (week) of the calendar strip. */
data class CalendarPage(val days: List<CalendarDay>)

/**
 * A week-per-page calendar strip. Tapping an enabled day calls [onDateSelected] with the page
 * index and the day.
 */
@Composable
fun HorizontalCalendar(
    pages: List<CalendarPage>?,
    pagerState: PagerState,
    onDateSelected: (Int, LocalDate) -> Unit,
) {
    /**
     * The page count comes from pagerState, not from pages; a page without an entry in pages, or
     * any page when pages is null, draws nothing.
     */
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
        val week = pages?.getOrNull(page) ?: return@HorizontalPager
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Each cell's callback captures its own page index and date.
            week.days.forEach { day -> CalendarDayCell(day) { onDateSelected(page, day.date) } }
        }
    }
}

@Composable
private fun CalendarDayCell(day: CalendarDay, onClick: () -> Unit) {
    // Selected is checked first, so a selected day always uses onPrimary on the filled circle,
    // whether it is enabled or not.
    val textColor = when {
        day.isSelected -> MaterialTheme.colors.onPrimary
        day.isEnabled -> AppColors.textPrimary
        else -> AppColors.unfocusedBorder
    }
    // Disabled days ignore taps; the test tag is calendar_day_ followed by the ISO date.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .testTag("calendar_day_${day.date}")
            .clickable(enabled = day.isEnabled, onClick = onClick)
    ) {
        // The weekday label uses the default locale, and it keeps the secondary color even on
        // disabled days.
        Text(
            text = day.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
            style = MaterialTheme.typography.caption,
            color = AppColors.textSecondary
        )
        // Clipping before the background makes the primary fill a 36 dp circle; unselected days
        // get a transparent one.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .padding(top = 4.dp)
                .size(36.dp)
                .clip(CircleShape)
                .background(if (day.isSelected) MaterialTheme.colors.primary else Color.Transparent)
        ) {
            // Only the day number changes color with the day's state.
            Text(text = day.date.dayOfMonth.toString(), color = textColor, style = MaterialTheme.typography.body2)
        }
        // A dot marks the days that have something to book.
        Box(
            modifier = Modifier
                .padding(top = 2.dp)
                .size(4.dp)
                .clip(CircleShape)
                .background(if (day.hasItems) MaterialTheme.colors.primary else Color.Transparent)
        )
    }
}
