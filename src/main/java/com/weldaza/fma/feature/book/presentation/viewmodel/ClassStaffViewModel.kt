/*
 * Keeps the main staff member and assistants for a class and turns them into list models for
 * display. Callers post class settings through setEntity and the people through
 * setStaffAndAssistants. The list is rebuilt each time settings are emitted, so no list appears
 * until settings have been posted. isSubstitute combines both inputs to flag a highlighted
 * substitute. Tapping a substitute entry may post a warning, gated by hasName.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.Attendee.AssignedStaffState as AssignedStaff
import com.weldaza.fma.core.domain.Attendee.FallbackStaffState as FallbackStaff
import com.weldaza.fma.core.domain.Attendee.GuestAttendee as Guest
import com.weldaza.fma.core.functional.SingleLiveEvent
import images.imageUrl
import kotlinx.coroutines.launch
import domain.extensions.fullName
import classsettings.ClassSettings

@StabilityInferred(parameters = 0)
class ClassStaffViewModel : ViewModel() {

    private val mutableStaff = MutableLiveData<Attendee>()
    val staff: LiveData<Attendee> = mutableStaff
    /**
     * Each staff value goes through entityName, so any attendee kind other than the three handled
     * there yields an empty string.
     */
    val name: LiveData<String> = staff.map(::entityName)

    private val entity = MutableLiveData<ClassSettings>()

    private val mutableStaffModels = MutableLiveData<StaffListModel>()
    val staffModels: LiveData<StaffListModel> = mutableStaffModels

    // True only when the class settings ask for highlighting and the staff is a substitute
    val isSubstitute = MediatorLiveData<Boolean>().apply {
        // These locals hold the latest value of each input, so either source callback can
        // recompute the combined flag without reading the other LiveData. An input that has not
        // yet emitted counts as false.
        var showSubstituteInRed = false
        var isSubstituteStaff = false

        fun isHighlightedSubstitute(): Boolean = showSubstituteInRed && isSubstituteStaff

        addSource(entity) {
            showSubstituteInRed = it.showSubstituteInRed
            value = isHighlightedSubstitute()
        }
        addSource(staff) {
            isSubstituteStaff = it is Guest
            value = isHighlightedSubstitute()
        }
    }

    private val substituteWarningTrigger = SingleLiveEvent<Boolean>()
    val substituteWarning: LiveData<Boolean> = substituteWarningTrigger

    /**
     * Index 0 is marked as the lead entry, which relies on setStaffAndAssistants putting the main
     * staff first. Example: with showSubstituteInRed true, [AssignedStaff, Guest] gives the second
     * model the highlight flag and highlight colour, and the first the default colour.
     */
    private fun List<Attendee>.asStaffModels(showSubstituteInRed: Boolean): StaffListModel {
        return StaffListModel(
            mapIndexed { index, staffState ->
                StaffModel(
                    entityName(staffState),
                    staffState.imageUrl(),
                    index == 0,
                    showSubstituteInRed && staffState is Guest,
                    staffState is FallbackStaff,
                    if (showSubstituteInRed && staffState is Guest) R.color.suggested_booking_highlight else R.color.sched_appt_bkg
                ) {
                    // Only tapping a Guest (substitute) entry raises the warning; other
                    // attendees never do.
                    if (staffState is Guest) {
                        showSubstituteWarning()
                    }
                }
            }
        )
    }

    private fun entityName(entity: Attendee): String {
        return when (entity) {
            is AssignedStaff -> entity.staff.fullName()
            is Guest -> entity.staff.fullName()
            is FallbackStaff -> entity.staff.fullName()
            else -> ""
        }
    }

    /**
     * Only FallbackStaff is treated as nameless here, unlike in entityName, so it never lets the
     * warning through. A null staff or a blank name also returns false.
     */
    fun hasName(): Boolean {
        return staff.value?.let {
            val name = when (it) {
                is AssignedStaff -> it.staff.name
                is Guest -> it.staff.name
                else -> null
            }
            !name.isNullOrBlank()
        } ?: false
    }

    fun setEntity(entity: ClassSettings) {
        // postValue delivers later on the main thread, so a read right after this call may still
        // see the old settings.
        this.entity.postValue(entity)
    }

    fun setStaffAndAssistants(staff: Attendee, assistants: List<Attendee>) {
        // Posted asynchronously, so hasName can still see the previous staff until this value is
        // delivered.
        mutableStaff.postValue(staff)

        viewModelScope.launch {
            // Each emitted settings value rebuilds the list from the staff and assistants captured
            // by this call, using that emission's highlight flag.
            entity.asFlow().collect { classSettings ->
                mutableStaffModels.postValue(
                    (listOf(staff) + assistants).asStaffModels(
                        classSettings.showSubstituteInRed
                    )
                )
            }
        }
    }

    fun showSubstituteWarning() {
        // The check uses the current main staff held in staff, not the tapped entry, so tapping a
        // Guest posts nothing while the main staff is a FallbackStaff or has no name.
        if (hasName())
            substituteWarningTrigger.postValue(true)
    }
}
