/*
 * Draws the booking screen's toolbar from the fragment's view models and, when the calendar is
 * tapped, shows a date picker for the classes page of the selected tab. Each observed LiveData or
 * flow becomes Compose state, so any change recomposes the toolbar, and null LiveData values fall
 * back to false, zero or an empty title. A remembered showDatePicker flag is shared by the open
 * and dismiss handlers and decides whether the dialog is drawn. A picked date is parsed, written
 * to that page's calendar view model and tracked.
 */
package com.weldaza.fma.feature.book

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import tracking.AnalyticsEventName
import mapper.tabIdOf
import com.weldaza.fma.core.compose.DatePickerDialog
import com.weldaza.fma.feature.book.BookFragment.BackClickHandler
import com.weldaza.fma.feature.book.BookFragment.DismissDatePickerHandler
import com.weldaza.fma.feature.book.BookFragment.OpenDatePickerHandler
import com.weldaza.fma.feature.book.BookFragment.OpenFilterHandler
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import com.weldaza.fma.feature.book.classes.BookClassesFragment
import com.weldaza.fma.feature.common.text.toLocalDate
import java.time.format.DateTimeFormatter

@Composable
internal fun BookToolbarContent(fragment: BookFragment) {
    // observeAsState yields null until the LiveData first emits, hence the defaults.
    val isBackEnabled = fragment.bookViewModel.isBackEnabled.observeAsState().value ?: false
    val isActionEnabled = fragment.bookViewModel.isActionEnabled.observeAsState().value ?: false
    val showsInfoIcon = fragment.bookViewModel.showsInfoIcon.collectAsState().value
    val isFilterVisible = fragment.bookViewModel.isFilterVisible.observeAsState().value ?: false
    val currentToolbarTitle = fragment.multiLocationViewModel.toolbarTitle.collectAsState()
    val selectedTabIndex = fragment.bookViewModel.selectedTabIndex.observeAsState().value ?: 0
    // Kept across recompositions and handed to both picker handlers, which share it.
    val showDatePicker = remember { mutableStateOf(false) }

    // With multi-location selection the title comes from the multi-location view model; otherwise
    // it is the selected location's name, or empty while none is selected.
    val title = if (GetMultiLocationSelectionEnabled()) {
        currentToolbarTitle.value
    } else {
        fragment.bookViewModel.selectedLocation.observeAsState(initial = null).value?.locationName
            ?: ""
    }

    BookTabToolbar(
        locationName = title,
        filtersApplied = fragment.bookViewModel.filterCount.observeAsState().value ?: 0,
        onLocationClick = if (isBackEnabled) {
            BackClickHandler(fragment)
        } else null,
        onCalendarClick = if (isFilterVisible) {
            // Keyed on the state object so the same handler instance is reused across
            // recompositions.
            remember(showDatePicker) { OpenDatePickerHandler(showDatePicker) }
        } else null,
        onFilterClick = if (isActionEnabled) OpenFilterHandler(fragment) else null,
    )

    if (showDatePicker.value) {
        val currentTab = fragment.selectedTab

        // Only the classes tab gets a picker: the child BookClassesFragment whose tabId matches
        // this tab is looked up, and nothing is shown if none matches.
        if (currentTab is Tab.TabClasses) {
            // Date picker for the classes page that belongs to the selected tab
            fragment.childFragmentManager.fragments
                .filterIsInstance<BookClassesFragment>()
                .firstOrNull { it.tabId == currentTab.tabIdOf() }
                ?.also { classesFragment ->
                    val startDate = classesFragment.calendarViewModel.date.value
                    DatePickerDialog(
                        selectedDateTime = startDate,
                        onDateChanged = { date ->
                            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                            val selectedDate = date.toLocalDate(formatter)

                            classesFragment.calendarViewModel.setDate(selectedDate)
                            classesFragment.viewModel.trackDateSelection(AnalyticsEventName.selected, selectedDate)
                        },
                        onDismissClicked = remember(showDatePicker) { DismissDatePickerHandler(showDatePicker) }
                    )
                    classesFragment.viewModel.logEvent(AnalyticsEventName.viewed)
                }
        }
    }
}
