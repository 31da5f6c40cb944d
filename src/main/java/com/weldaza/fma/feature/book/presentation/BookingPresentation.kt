package com.weldaza.fma.feature.book.presentation

/**
 * The texts a class is shared with.
 *
 * @property subTitle the name of the class's location
 * @property time the start time; empty for a class without a time
 * @property isWaitList true when the client holds a booking (or waitlist place) for the class
 * @property appLink the link that opens the class in the app
 */
data class BookingPresentation(
    val title: String,
    val subTitle: String,
    val date: String,
    val time: String,
    val isWaitList: Boolean,
    val appLink: String,
) {
    /** The same as [title]. */
    val className: String get() = title

    /** The same as [subTitle]. */
    val locationName: String get() = subTitle

    /** The same as [date]. */
    val formattedDate: String get() = date

    /** The same as [time]. */
    val formattedTime: String get() = time

    /** The same as [isWaitList]. */
    val isBooked: Boolean get() = isWaitList

    /** The same as [appLink]. */
    val classLink: String get() = appLink
}
