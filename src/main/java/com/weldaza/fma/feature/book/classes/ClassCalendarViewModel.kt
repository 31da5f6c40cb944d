package com.weldaza.fma.feature.book.classes

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.time.LocalDate

/**
 * The first day a classes page shows (today until the client picks another day); a page shows one
 * week from that day.
 */
class ClassCalendarViewModel : ViewModel() {
    private val mutableDate = MutableStateFlow(LocalDate.now())
    val date: StateFlow<LocalDate> = mutableDate.asStateFlow()

    /** A null date (an unreadable pick) keeps the day shown; days before today show today. */
    fun setDate(date: LocalDate?) {
        date ?: return
        mutableDate.value = maxOf(date, LocalDate.now())
    }
}
