/*
 * Derives booking UI state for the user from a ClassEntity posted through setEntity. It exposes
 * whether the class can be booked or waitlisted, and a string resource for the action label. The
 * label starts as the enroll-class text until an entity arrives.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity

@StabilityInferred(parameters = 0)
class ClassUserViewModel : ViewModel() {

    private val entity = MutableLiveData<ClassEntity>()

    val isBookableOrWaitlistable: LiveData<Boolean> = entity.map { it.isBookableOrWaitlistable }

    val userTextId = MediatorLiveData<Int>()

    init {
        userTextId.value = R.string.book_class_dialog_enroll_class

        // The label follows the bookability state. For example, BookingLimits shows the
        // full-with-waitlist text, and any unlisted state falls back to R.string.enroll.
        userTextId.addSource(entity) {
            userTextId.value = when (it.bookabilityState) {
                is BookabilityState.NoWaitlist -> R.string.full_reservations_without_waitlist
                is BookabilityState.BookingLimits -> R.string.full_reservations_with_waitlist
                is BookabilityState.BookingStatus -> R.string.book_class_dialog_enroll_waitlist
                // Matched by equality rather than by a type check, unlike the branches above.
                BookabilityState.Waitlisted -> R.string.book_class_dialog_enroll_waitlist
                else -> R.string.enroll
            }
        }
    }

    fun setEntity(entity: ClassEntity) {
        // Posted asynchronously, so both derived values update only after delivery on the main
        // thread.
        this.entity.postValue(entity)
    }
}
