/*
 * Builds plain-text share chooser intents for an appointment, a class presentation and a class
 * schedule entry. Each builder makes a message from string resources and formatted dates and
 * times. Start times are formatted in the club timezone read from CredentialsManager. Every
 * builder passes its text to createShareChooserIntent, which records a "Share" analytics event and
 * wraps an ACTION_SEND intent in a system chooser.
 */
package app.android

import android.content.Context
import android.content.Intent
import android.text.Html
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.presentation.BookingPresentation
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.util.AnalyticsTracker
import credentials.CredentialsManager
import datetime.DateFormats
import datetime.DateFormatter
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Obtains an intent representing the request to share a specific appointment details
 *
 * @param scheduleItem [ScheduleItem] containing appointment details
 * @return intent with appointment details
 */
fun createAppointmentShareIntent(
    ctx: Context,
    scheduleItem: ScheduleItem,
    isAppointmentBooked: Boolean
): Intent {

    // The session type's default length is used first. A missing type or length gives 0, and 0
    // selects the start-to-end difference below.
    val sessionDuration = scheduleItem.sessionType?.defaultTimeLength?.toLong() ?: 0L
    val dtDuration = ctx.getString(
        R.string.txt_duration_mins,
        when (sessionDuration != 0L) {
            true -> sessionDuration
            // For example, a start of 10:00 and an end of 10:45 gives 45 minutes.
            false -> ChronoUnit.MINUTES.between(
                scheduleItem.localStartDateTime, scheduleItem.localEndDateTime
            )
        }
    )
    // When the start is null, the fallback is the current Instant, which String.format prints
    // through its toString.
    val dtSelected = scheduleItem.localStartDateTime?.let {
        DateFormatter.formatDate(it, DateFormats.defaultDateFormat())
    } ?: Instant.now()

    val timezoneOfClub = CredentialsManager.getInstance(ctx).getClubTimezone()

    // Only the time is formatted with timezoneOfClub here; the date above is formatted without a
    // zone.
    val dtStart = scheduleItem.localStartDateTime?.let {
        DateFormatter.formatTime(
        it, timezoneIdentifier = timezoneOfClub
    )
    } ?: Instant.now()

    // The booked template leaves out the duration. The other template takes five arguments, with
    // the duration third.
    val text = if (isAppointmentBooked) {
        String.format(
            ctx.getString(R.string.share_booked_appointment),
            scheduleItem.sessionType?.name,
            scheduleItem.location?.name,
            dtSelected,
            dtStart
        )
    } else {
        String.format(
            ctx.getString(R.string.share_not_booked_appointment),
            scheduleItem.sessionType?.name,
            scheduleItem.location?.name,
            dtDuration,
            dtSelected,
            dtStart
        )
    }

    return createShareChooserIntent(ctx, text)
}

fun createClassShareIntent(
    ctx: Context,
    classShareView: BookingPresentation?,
    isInviteAFriendEnabled: Boolean
): Intent {
    // A null presentation leaves text null, so the intent carries a null EXTRA_TEXT.
    val text = classShareView?.let {
        // A blank formatted time selects the templates that take no time argument. The link, or an
        // empty string, is added after a space.
        if (it.formattedTime.isBlank()) {
            val formatStringId = if (it.isBooked) {
                R.string.class_share_body_simple_booked
            } else {
                R.string.class_share_body_simple
            }
            ctx.getString(
                formatStringId,
                it.className,
                it.locationName,
                it.formattedDate
            ) + " " + (it.classLink ?: "")
        } else {
            // The invite text is used only for booked classes when the feature is on. The link
            // then gets the join-class label in front of it; otherwise nothing follows the space.
            if (isInviteAFriendEnabled && it.isBooked) {
                // user has the invite a friend feature enabled
                ctx.getString(
                    R.string.class_share_body_invite_a_friend_booked,
                    it.className,
                    it.locationName,
                    it.formattedDate,
                    it.formattedTime
                ) + " " + if (it.classLink != null) (ctx.getString(
                    R.string.txt_join_class_link
                ) + " ${it.classLink}") else ""
            } else {
                ctx.getString(
                    if (it.isBooked) {
                        R.string.class_share_body_booked
                    } else {
                        R.string.class_share_body
                    },
                    it.className,
                    it.locationName,
                    it.formattedDate,
                    it.formattedTime
                ) + " " + (it.classLink ?: "")
            }
        }
    }

    return createShareChooserIntent(ctx, text)
}

fun createClassScheduleShareIntent(ctx: Context, classSchedule: ClassSchedule): Intent {
    // HTML markup is stripped from the class name, and a missing description becomes an empty
    // name.
    val className = Html.fromHtml(classSchedule.classDescription?.name ?: "").toString()
    val location = classSchedule.location?.name
    val timezoneOfClub = CredentialsManager.getInstance(ctx).getClubTimezone()
    // The date is formatted in the club zone, so it agrees with the start time below even near
    // midnight.
    val datetime = DateFormatter.formatDate(classSchedule.startDateTime, DateFormats.defaultDateFormat().withZone(java.time.ZoneId.of(timezoneOfClub)))

    val scheduledStartTime = DateFormatter.formatTime(
        classSchedule.startDateTime, timezoneIdentifier = timezoneOfClub
    )

    // TBD schedules are shared without a start time.
    val text = if (classSchedule.isTbd()) {
        ctx.getString(
            R.string.class_share_body_simple, className, location, datetime
        )
    } else {
        ctx.getString(
            R.string.class_share_body,
            className,
            location,
            datetime,
            scheduledStartTime
        )
    }

    return createShareChooserIntent(ctx, text)
}

/**
 * Obtains an intent representing the request to share some content
 *
 * @param body text that needs to be shared
 * @return intent with content to be shared
 */
fun createShareChooserIntent(ctx: Context, body: String?): Intent {
    // The event is recorded every time an intent is built, even if the user never picks a target.
    AnalyticsTracker.getInstance().recordEvent("Share")
    val sharingIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, body)
        putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.cta_share))
    }
    // A null title keeps the chooser's default title; the share label goes in the subject extra
    // instead.
    return Intent.createChooser(sharingIntent, null)
}
