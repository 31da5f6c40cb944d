/*
 * Holds the first day the classes pages show, as a StateFlow that pages collect. It starts at
 * today in the club's zone, and setDate never moves it earlier than today.
 */
package com.weldaza.fma.feature.book.classes

import androidx.lifecycle.ViewModel
import credentials.CredentialsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.time.LocalDate
import java.time.ZoneId

/**
 * The first day a classes page shows (the studio's today until the client picks another day); a page
 * shows one week from that day.
 */
class ClassCalendarViewModel(private val credentialsManager: CredentialsManager) : ViewModel() {
    /**
     * Today is computed when the view model is created, so the first value is that day.
     */
    private val mutableDate = MutableStateFlow(today())
    val date: StateFlow<LocalDate> = mutableDate.asStateFlow()

    /** A null date (an unreadable pick) keeps the day shown; days before today show today. */
    fun setDate(date: LocalDate?) {
        date ?: return
        // A past day is raised to today. For example, picking yesterday shows the week starting
        // today.
        mutableDate.value = maxOf(date, today())
    }

    /**
     * ZoneId.of throws if the club's time zone id is unknown.
     */
    private fun today(): LocalDate = LocalDate.now(ZoneId.of(credentialsManager.getClubTimezone()))
}
