package com.weldaza.fma.feature.book.classes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import java.time.LocalDate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * ViewModel holding the filter state of the class schedule.
 *
 * Fetches the site and gym settings and applies the selected staff filters to the class list.
 */
class BookFilterViewModel(
    private val getGymSettings: GetGymSettings,
    private val getSiteSettings: GetSiteSettings,
    private val getSelectedLocation: GetSelectedLocation,
    private val dispatcherProvider: DispatcherProvider,
) : ViewModel() {
    /**
     * Availability flag read from the site settings.
     */
    val available: LiveData<Boolean> get() = mutableAvailable
    private val mutableAvailable = MutableLiveData(false)

    // Flags read from the gym settings
    val firstFlag: LiveData<Boolean> get() = mutableFirstFlag
    private val mutableFirstFlag = MutableLiveData(false)

    val secondFlag: LiveData<Boolean> get() = mutableSecondFlag
    private val mutableSecondFlag = MutableLiveData(false)

    val thirdFlag: LiveData<Boolean> get() = mutableThirdFlag
    private val mutableThirdFlag = MutableLiveData(false)

    val fourthFlag: LiveData<Boolean> get() = mutableFourthFlag
    private val mutableFourthFlag = MutableLiveData(false)

    /** Currently selected filters. */
    var selectedFilters: List<StaffMember> = listOf()

    /** List of filters currently applied to the class view. */
    var appliedFilters: List<StaffMember> = listOf()

    /** Staff teaching the classes of the page the filter is opened on. */
    var staffMembers: List<StaffMember> = listOf()

    /** Staff the filter shows as picked: the applied ones. */
    val selectedStaffMembers: List<StaffMember> get() = appliedFilters

    init {
        fetchSettings()
        // The location flow's collector resets every flag and filter and fetches the settings
        // again. This launch is separate from the initial fetch above.
        viewModelScope.launch {
            getSelectedLocation.execute().collect {
                // Re-fetch settings when the location changes
                reset()
            }
        }
    }

    /**
     * Fetches site and gym settings and updates the availability status and filter flags.
     */
    private fun fetchSettings() {
        // Both settings flows run upstream on the IO dispatcher. postValue is used so the flags
        // can be set from any thread.
        viewModelScope.launch {
            getSiteSettings.observe()
                .flowOn(dispatcherProvider.io)
                .collect {
                    // Each emission overwrites the flag, so the latest site settings win.
                    mutableAvailable.postValue(it.isAvailable)
                }
        }

        viewModelScope.launch {
            getGymSettings.execute()
                .flowOn(dispatcherProvider.io)
                .collect {
                    // All four gym flags come from the same emission, so they are updated together
                    // on every emission.
                    mutableFirstFlag.postValue(it.firstFlag)
                    mutableSecondFlag.postValue(it.secondFlag)
                    mutableThirdFlag.postValue(it.thirdFlag)
                    mutableFourthFlag.postValue(it.fourthFlag)
                }
        }
    }

    /**
     * Applies selected filters to the given list of classes organized by date.
     *
     * Classes are matched to the filters by the id of their staff member.
     *
     * @param newCheckedList List of instructors/staff to filter by. Uses [appliedFilters] if null.
     * @param classListToFilter Map of dates to their corresponding classes.
     * @return Filtered map of dates to classes that match the applied staff filters.
     */
    fun filterClasses(
        newCheckedList: List<StaffMember>? = null,
        classListToFilter: Map<LocalDate, List<ClassEntity>?>
    ): Map<LocalDate, List<ClassEntity>?> {
        // Passing null reuses the last applied filters. Passing an empty list clears them and
        // returns every class.
        val checkedList = newCheckedList ?: appliedFilters

        // A LinkedHashMap keeps the dates in the iteration order of the input map.
        val filteredClasses = LinkedHashMap<LocalDate, List<ClassEntity>?>()
        if (checkedList.isNotEmpty()) {
            classListToFilter.forEach { (date, classes) ->
                val matching = classes?.filter { clz ->
                    val staff = when (val instructor = clz.instructor) {
                        is Attendee.AssignedStaffState -> instructor.staff
                        is Attendee.GuestAttendee -> instructor.staff
                        else -> null
                    }
                    // A class whose instructor is neither assigned staff nor a guest compares its
                    // filters against a null id.
                    checkedList.any { it.id == staff?.id }
                }
                // Every date is kept even when nothing matches, giving an empty list. A null class
                // list stays null.
                filteredClasses[date] = matching
            }
        } else {
            // With no filters the result holds the same date entries and lists as the input.
            filteredClasses.putAll(classListToFilter)
        }

        // Filters are stored only after filtering, so the next call with null repeats this
        // selection.
        appliedFilters = checkedList
        return filteredClasses
    }

    fun reset() {
        // The flags drop to false until the new fetch posts fresh values.
        mutableFirstFlag.postValue(false)
        mutableSecondFlag.postValue(false)
        mutableAvailable.postValue(false)
        mutableThirdFlag.postValue(false)
        selectedFilters = listOf()
        appliedFilters = listOf()
        // This starts new collectors. The collectors launched by earlier fetches keep running in
        // viewModelScope.
        fetchSettings()
    }
}
