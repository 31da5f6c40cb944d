/*
 * Shows a one-sentence description of a class, combining its name, the city of its location and,
 * when available, a formatted start date with an optional greeting by first name. The date text
 * comes from the class's schedule type, and the template is then chosen by which of the first name
 * and date are present.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassInstructor
import com.weldaza.fma.core.domain.ClassSchedule2
import com.weldaza.fma.core.domain.LivestreamSource
import com.weldaza.fma.core.domain.ScheduleSpan.DateTimeRange
import com.weldaza.fma.core.domain.ScheduleSpan.UndatedSpan
import java.time.ZoneId
import java.time.ZonedDateTime
import datetime.DateFormatter
import datetime.DateFormats

/**
 * Class with the name set and every other field zero, empty or a "no" value; its start and end are
 * both the current moment in the system default time zone.
 */
private val sampleClassObject = ClassEntity(
    id = 0L,
    programId = 0L,
    classTypeId = 0L,
    classDescriptionId = 0L,
    name = "Sunrise Circuit",
    description = "",
    capacity = 0,
    location = ClassSchedule2(
        siteId = 0,
        siteLocationId = 0,
        masterLocationId = 0,
        siteName = "",
        address = AddressEntity("", "", "", "", ""),
        locationName = "",
        phoneNumber = "",
        timeZone = ZoneId.systemDefault()
    ),
    dateTime = DateTimeRange(ZonedDateTime.now(), ZonedDateTime.now()),
    resource = ClassInstructor.InstructorInfo,
    instructor = Attendee.NoAttendee,
    bookabilityState = BookabilityState.LevelOption(0),
    originalBookabilityStatusId = 0,
    prerequisiteNotes = "",
    contentFormat = LivestreamSource.NoLivestream
)

@Composable
fun ClassBookingDetailsView(
    modifier: Modifier = Modifier,
    classObject: ClassEntity,
    firstName: String? = null
) {
    // The when has no else branch, so a new ScheduleSpan subtype will not compile until a branch
    // is added here. Timed ranges format their start date-time and undated spans their start date,
    // both with the same default pattern.
    val dateString = when (val schedule = classObject.dateTime) {
        is DateTimeRange -> DateFormatter.formatDateTime(schedule.startDateTime, DateFormats.defaultDateFormat())
        is UndatedSpan -> DateFormatter.formatDate(schedule.startDate, DateFormats.defaultDateFormat())
    }
    val class_name = classObject.name
    // The city of the class's location is passed as the place argument to every template.
    val location_name = classObject.location.city
    Box(
        modifier = modifier
    ) {
        // Four templates cover each mix of name and date. For example, a null firstName with a
        // date present picks the no-greeting template with name, date and city. Arguments are
        // positional and must match each template's placeholder order.
        val text = if (firstName != null && dateString != null) {
            stringResource(
                id = R.string.class_detail_desc_greeting,
                firstName, class_name, dateString, location_name
            )
        } else if (firstName != null) {
            stringResource(
                id = R.string.class_detail_desc_greeting_no_date,
                firstName, class_name, location_name
            )
        } else if (dateString != null) {
            stringResource(
                id = R.string.class_detail_desc_no_greeting,
                class_name, dateString, location_name
            )
        } else {
            stringResource(
                id = R.string.class_detail_desc_no_greeting_no_date,
                class_name, location_name
            )
        }
        // The style keeps body2 and replaces only its color.
        Text(
            text = text,
            style = MaterialTheme.typography.body2.copy(color = AppColors.bodyTextColor),
        )
    }
}
