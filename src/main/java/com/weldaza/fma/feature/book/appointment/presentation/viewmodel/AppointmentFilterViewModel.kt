/*
 * Holds the gym's staff-filter settings and filters dated schedule items down to the selected
 * staff. An init block collects the settings flow and updates the flags. filterScheduleItems
 * stores the new selection, publishes its size, and returns a new map without changing its input.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.model.ScheduleItem
import java.time.LocalDate
import kotlinx.coroutines.launch

class AppointmentFilterViewModel(private val getGymSettings: GetGymSettings) : ViewModel() {
    private val _filterActive = MutableLiveData<Boolean>(false)
    val filterActive: LiveData<Boolean> = _filterActive

    private val _selectionEnabled = MutableLiveData<Boolean>(false)
    val selectionEnabled: LiveData<Boolean> get() = _selectionEnabled

    /**
     * Not read or written anywhere in this class.
     */
    var pendingStaffList: List<StaffMember> = emptyList()
    var selectedStaffList: List<StaffMember> = emptyList()
        private set

    private val _selectedStaffCount = MutableLiveData<Int>(0)
    val selectedStaffCount: LiveData<Int> = _selectedStaffCount

    init {
        viewModelScope.launch {
            getGymSettings.execute().collect{
                // Active only when the staff filter and staff selection settings are both enabled.
                _filterActive.value = it.isStaffFilterEnabled() && it.isStaffSelectionEnabled()
                _selectionEnabled.postValue(it.isStaffSelectionEnabled())
            }
        }
    }

    fun filterScheduleItems(
        newSelectedStaffList: List<StaffMember>,
        scheduleItemsToFilter: Map<LocalDate, List<ScheduleItem>?>
    ): Map<LocalDate, List<ScheduleItem>?> {
        selectedStaffList = newSelectedStaffList
        _selectedStaffCount.postValue(selectedStaffList.size)
        // linkedMapOf keeps the dates in the same order as the input map.
        val items = linkedMapOf<LocalDate, List<ScheduleItem>?>()

        // An empty selection returns every item unfiltered.
        if (selectedStaffList.isNotEmpty()) {
            scheduleItemsToFilter.forEach { (key, values) ->
                items[key] = values?.filter {
                    // An item with no staff is compared as id 0L, so it matches only a selected
                    // staff member whose id is 0.
                    selectedStaffList.any { staff -> staff.id == (it.staff?.id ?: 0L) }
                }
            }
        } else {
            items.putAll(scheduleItemsToFilter)
        }
        return items
    }
}
