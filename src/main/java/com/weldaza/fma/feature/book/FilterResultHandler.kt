package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsConstants
import analytics.trackStaffSelection
import events.AnalyticsEventName
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.book.classes.BookClassesFragment

/**
 * Applies the staff members picked in the filter to the classes page and updates the filter badge.
 */
private class FilterResultHandler(private val fragment: Fragment, private val bookFragment: BookFragment) : (List<StaffMember>) -> Unit {
    override fun invoke(staffMembers: List<StaffMember>) {
        // The cast throws ClassCastException if this handler is given anything but a
        // BookClassesFragment.
        val viewModel = (fragment as BookClassesFragment).viewModel
        val currentFilters = (viewModel.currentFilters())
        val filteredClasses = bookFragment.bookFilterViewModel.filterClasses(staffMembers, currentFilters)

        viewModel.applyFilters(filteredClasses)
        // The badge count is the number of picked staff members, not the number of filtered
        // classes; an empty pick sets it to zero.
        bookFragment.bookViewModel.updateFilterCount(
            numAppliedFilters = staffMembers.count(),
            setFirstTimeVisitToFalse = true,
        )

        // Counts are read from bookFilterViewModel after filterClasses ran, so they reflect its
        // state after this selection.
        trackStaffSelection(
            screenId = AnalyticsConstants.ScreenId.schedule,
            eventName = AnalyticsEventName.selected(),
            numberOfAppliedFilters = bookFragment.bookFilterViewModel.appliedFilters.count(),
            numberOfSelectedFilters = bookFragment.bookFilterViewModel.selectedFilters.count(),
        )
    }
}
