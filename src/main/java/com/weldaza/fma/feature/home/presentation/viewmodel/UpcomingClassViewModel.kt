/*
 * Holds the display values of one booked class row. The name and start text are fixed when the row
 * is built, while the waitlist flag and position are LiveData that setWaitlist can change later.
 * Equality by visit id and start lets a rebuilt row for the same visit count as the same row.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.domain.PromoClassEntry
import java.text.DateFormat

/**
 * One row of the upcoming-classes card: the class's name and start; a tap on the row calls
 * [onClick] with its entry. The waitlist state starts as "booked" (the entries are the client's
 * booked visits) until [setWaitlist] says otherwise.
 */
class UpcomingClassViewModel(
    val entry: PromoClassEntry,
    private val onClick: (PromoClassEntry) -> Unit = {},
) : ViewModel() {

    val name: String = entry.name.orEmpty()

    /** The class start as date and time text, or "" when it has no start. */
    val startText: String = entry.startDateTime?.let {
        // Formats with the device's default locale and time zone: medium date, short time.
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it)
    }.orEmpty()

    private val waitlisted = MutableLiveData(false)
    private val position = MutableLiveData<Int?>()

    val isWaitlisted: LiveData<Boolean> = waitlisted
    val waitlistPosition: LiveData<Int?> = position

    fun onRowClicked() = onClick(entry)

    /** The client is on the class's waitlist, at [waitlistPosition] when known. */
    fun setWaitlist(waitlistPosition: Int?) {
        waitlisted.value = true
        position.value = waitlistPosition
    }

    // Rows are the same when they show the same visit at the same start.
    override fun equals(other: Any?): Boolean =
        other is UpcomingClassViewModel && other.entry.id == entry.id && other.entry.startDateTime == entry.startDateTime

    // Hashes only the id, so equal rows, which always share an id, always share a hash.
    override fun hashCode(): Int = entry.id.hashCode()
}
