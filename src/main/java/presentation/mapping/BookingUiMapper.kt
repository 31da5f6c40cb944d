/*
 * Maps a ClassEntity's bookability state, its content format and the viewer's flags to what the
 * booking screen shows: the BookingAction to offer, the labels for status, check-in and book, and
 * a BookingPresentation. reserveStringRes and classBookStringRes are fallbacks that the label
 * mappers call. In each when, the first matching branch wins, so the order of the branches sets
 * precedence.
 */
package presentation.mapping

import android.net.Uri
import androidx.annotation.StringRes
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.LivestreamSource
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.feature.book.presentation.BookingAction
import com.weldaza.fma.feature.book.presentation.BookingPresentation
import com.weldaza.fma.feature.book.presentation.FitmetrixDestination
import datetime.DateFormats
import datetime.DateFormatter
import fitmetrix.FitmetrixSettings
import kotlin.text.isBlank

/**
 * Domain→presentation mapping for booking actions and CTAs.
 */
fun reserveStringRes(
    isPickASpot: Boolean,
    isFitmetrix: Boolean,
    isRelatedUser: Boolean
): Int = if (isFitmetrix && isRelatedUser) {
    // Fitmetrix with a related user outranks pick-a-spot, so with all three flags true this
    // returns the book label.
    R.string.fitnessVp_book_button
} else if (isPickASpot) {
    R.string.fitnessVp_button_reserve_spot
} else {
    R.string.fitnessVp_button_reserve_class
}

/**
 * Fitmetrix plays no part here, and either flag on its own gives the book label.
 */
fun classBookStringRes(
    isPickASpot: Boolean,
    isRelatedUser: Boolean
): Int = if (isPickASpot || isRelatedUser) {
    R.string.fitnessVp_book_button
} else {
    R.string.fitnessVp_button_class
}

/**
 * Maps the class's bookability state to the [BookingAction] to offer.
 */
fun ClassEntity?.toActionState(
    fitmetrixSettings: FitmetrixSettings,
    clientCheckInId: SubscriberClientCheckInId? = null,
): BookingAction = when {
    // A null class gives None before any state is read.
    this == null -> BookingAction.None
    bookabilityState is BookabilityState.NoWaitlist -> BookingAction.BookingActionVariant.Unavailable(this)
    // NotAvailable, like NoWaitlist and Restricted, offers Unavailable.
    bookabilityState is BookabilityState.NotAvailable -> BookingAction.BookingActionVariant.Unavailable(this)
    bookabilityState is BookabilityState.Restricted -> BookingAction.BookingActionVariant.Unavailable(this)
    // States with no branch here, such as BookingStatus or Waitlisted, fall through to the final
    // None.
    bookabilityState is BookabilityState.Available -> BookingAction.BookingActionVariant.Book(this)

    bookabilityState is BookabilityState.LevelOption -> {
        // With URL settings the result is a check-in link that needs a check-in id. Without an id
        // the result is None, not ClassRegistration.
        if (fitmetrixSettings is FitmetrixSettings.FitmetrixSettingsUrl) {
            clientCheckInId?.let {
                BookingAction.BookingActionVariant.FitmetrixCheckIn(this.toFitmetrixDestination(fitmetrixSettings, it))
            } ?: BookingAction.None
        } else {
            // Any other settings type gives ClassRegistration and ignores clientCheckInId.
            BookingAction.BookingActionVariant.ClassRegistration(this)
        }
    }

    else -> BookingAction.None
}

/**
 * Fills urlFormat by position with classTypeId, id and the check-in value. For example, three %s
 * joined by slashes with 7, 42 and c1 gives 7/42/c1. A format that needs more than three arguments
 * makes String.format throw.
 */
fun ClassEntity.toFitmetrixDestination(
    fitmetrixSettings: FitmetrixSettings.FitmetrixSettingsUrl,
    clientId: SubscriberClientCheckInId,
): FitmetrixDestination {
    val fitmetrixUrl =
        String.format(fitmetrixSettings.urlFormat, classTypeId, id, clientId.value)
    return FitmetrixDestination(Uri.parse(fitmetrixUrl))
}

fun ClassEntity?.toAppointmentAction() = when {
    this == null -> BookingAction.None
    // Only a booked Lorrenor livestream gets a web action; every other case gives None.
    bookabilityState is BookabilityState.BookingStatus &&
        contentFormat is LivestreamSource.LorrenorLivestream ->

        if (isBeforeCutoff() || contentFormat.livestreamUrl.isBlank()) {
            // This is checked before isOver, so a blank livestreamUrl hides the action even after
            // the class is over, and Uri.parse only ever gets a non-blank URL.
            BookingAction.WebBookingAction.Hidden
        } else if (isOver()) {
            BookingAction.WebBookingAction.Unavailable
        } else {
            BookingAction.WebBookingAction.Link(Uri.parse(contentFormat.livestreamUrl))
        }

    else -> BookingAction.None
}

/**
 * Determine appropriate status string resource.
 */
@StringRes
fun ClassEntity.statusStringRes(
    isLoggedIn: Boolean,
    isFitmetrix: Boolean,
    isRelatedUser: Boolean
): Int = when {
    // Logged-out viewers get no state label; they skip to the last two branches.
    isLoggedIn -> {
        val isLivestream = contentFormat is LivestreamSource.LorrenorLivestream
        when (bookabilityState) {
            is BookabilityState.NoBooking -> R.string.AG_in_status
            is BookabilityState.FullCapacity -> R.string.EN_class_status_full
            is BookabilityState.Available ->
                when {
                    // The livestream check comes first, so a livestream wins over a Fitmetrix
                    // related user.
                    isLivestream -> R.string.EN_button_beforeit_get_link
                    isFitmetrix && isRelatedUser -> R.string.fitnessVp_styled_level_button
                    else -> R.string.fitnessVp_book_button
                }

            is BookabilityState.Unbookable -> R.string.EN_class_status_unbookable
            is BookabilityState.Waitlisted -> R.string.EN_class_status_waitlist
            is BookabilityState.Cancelled -> R.string.EN_class_status_cancelled
            is BookabilityState.Closed -> R.string.EN_button_sale_ended
            is BookabilityState.OverCapacity -> R.string.EN_class_status_over_capacity
            else ->
                when {
                    // States with no branch above, such as LevelOption or BookingStatus, get the
                    // same choice as a logged-out viewer.
                    isFitmetrix && isRelatedUser -> R.string.fitnessVp_styled_level_button
                    else -> R.string.fitnessVp_book_button
                }
        }
    }

    isFitmetrix && isRelatedUser -> R.string.fitnessVp_styled_level_button
    else -> R.string.fitnessVp_book_button
}

/**
 * Determine appropriate check-in button resource.
 */
@StringRes
fun ClassEntity.checkInButtonStringRes(
    isLoggedIn: Boolean,
    isPickASpot: Boolean,
    canCheckIn: Boolean,
    isFitmetrix: Boolean,
    isRelatedUser: Boolean
): Int = when {
    // These three are checked before login, so logged-out viewers also get the no-waitlist label.
    bookabilityState is BookabilityState.NoWaitlist -> R.string.fitnessVp_button_no_waitlist
    bookabilityState is BookabilityState.NotAvailable -> R.string.fitnessVp_button_no_waitlist
    bookabilityState is BookabilityState.Restricted -> R.string.fitnessVp_button_no_waitlist

    isLoggedIn -> {
        val isLivestream = contentFormat is LivestreamSource.LorrenorLivestream
        // For a livestream, Available ignores pick-a-spot; LevelOption uses reserveStringRes even
        // when the class is a livestream.
        when (bookabilityState) {
            is BookabilityState.LevelOption -> reserveStringRes(isPickASpot, isFitmetrix, isRelatedUser)
            is BookabilityState.Available ->
                if (isLivestream) R.string.fitnessVp_book_button
                else reserveStringRes(isPickASpot, isFitmetrix, isRelatedUser)

            is BookabilityState.BookingStatus ->
                when {
                    // When canCheckIn is false, a booked class shows the book label rather than a
                    // reserve label.
                    canCheckIn -> R.string.fitnessVp_button_check_in
                    else -> R.string.fitnessVp_book_button
                }

            else -> R.string.fitnessVp_book_button
        }
    }

    else -> reserveStringRes(isPickASpot, isFitmetrix, isRelatedUser)
}

/**
 * Determine appropriate book button string resource.
 */
@StringRes
fun ClassEntity.bookButtonStringRes(
    isLoggedIn: Boolean,
    isPickASpot: Boolean,
    isRelatedUser: Boolean
): Int = if (isLoggedIn) {
    val isLivestream = contentFormat is LivestreamSource.LorrenorLivestream
    // A booked class offers entry, a class at its booking limits offers cancel, and any unlisted
    // state gets the book label.
    when (bookabilityState) {
        is BookabilityState.LevelOption -> classBookStringRes(isPickASpot, isRelatedUser)
        is BookabilityState.Available -> if (isLivestream) R.string.fitnessVp_book_button
        else classBookStringRes(isPickASpot, isRelatedUser)

        is BookabilityState.BookingStatus -> R.string.fitnessVp_button_enter_class
        is BookabilityState.BookingLimits -> R.string.fitnessVp_cancel_button
        else -> R.string.fitnessVp_book_button
    }
} else {
    // The state is ignored here; for example, both flags false give the class label.
    classBookStringRes(isPickASpot, isRelatedUser)
}

/**
 * Map a [ClassEntity] to a pure presentation [BookingPresentation].
 */
fun ClassEntity.toPresentation(appLink: String): BookingPresentation {
    val title = name
    val subTitle = location.locationName

    // An undated span gives an empty time, while a dated range formats its start as both the date
    // and the time.
    val (date, time) = when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> span.startDate.format(DateFormats.dateFormatter) to ""
        is ScheduleSpan.DateTimeRange -> span.startDateTime.format(DateFormats.dateFormatter) to
            DateFormatter.formatTime(span.startDateTime).toString()
    }

    // A booking or a waitlist place counts (BookingPresentation reads isWaitList as isBooked).
    val isWaitList = bookabilityState is BookabilityState.BookingStatus ||
        bookabilityState is BookabilityState.Waitlisted

    return BookingPresentation(
        title = title,
        subTitle = subTitle,
        date = date,
        time = time,
        isWaitList = isWaitList,
        appLink = appLink
    )
}
