package com.weldaza.fma.feature.book

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.databinding.TabbedPagerBinding
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import kotlinx.coroutines.launch

/**
 * Observes the tab list result and builds the pager, the tab strip and the multi-location wiring
 * from it.
 */
private class TabsObserver(
    private val binding: TabbedPagerBinding,
    private val fragment: BookFragment,
) : (Result2<List<Tab>>) -> Unit {
    override fun invoke(value: Result2<List<Tab>>) {
        handleSchedule(value)
    }

    private fun handleSchedule(result: Result2<List<Tab>>) {
        when (result) {
            is Result2.Success -> {
                // Tab strip and pager are made visible and the empty view hidden before checking
                // the list, so an empty list has to bring back its own empty state.
                binding.tabLayout.visibility = View.VISIBLE
                binding.tabViewPager.visibility = View.VISIBLE
                binding.emptyViewContainer.root.visibility = View.GONE
                val tabs = result.data
                if (tabs.isEmpty()) {
                    // show the empty state only if it isn't shown yet
                    if (fragment.bookViewModel.isEmptyState.value != true) {
                        fragment.showEmptyState()
                    }
                } else {
                    // A single tab hides the tab strip but keeps the pager, so its page still
                    // shows.
                    binding.tabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
                    if (GetMultiLocationSelectionEnabled()) {
                        // Listeners are added on every success without removing earlier ones, so
                        // repeated successes stack callbacks on the pager and tab strip.
                        binding.tabViewPager.registerOnPageChangeCallback(TabPageChangeListener(fragment))
                    }
                    binding.tabLayout.addOnTabSelectedListener(TabSelectedListener(fragment))
                    // Tabs are set up after the listeners, so selection events raised during setup
                    // reach them.
                    fragment.setupTabs(tabs)
                    if (GetMultiLocationSelectionEnabled()) {
                        // The collection is tied to the fragment's lifecycleScope and ends when
                        // that scope is cancelled; each success starts another collector.
                        fragment.lifecycleScope.launch {
                            fragment.multiLocationViewModel.locations.collect { locationsResult ->
                                fragment.clearLocationState()
                                val isActive = fragment.multiLocationViewModel.isMultiLocationModeActive()

                                fragment.bookViewModel.updateMultiLocation(
                                    isActive,
                                    fragment.selectedTab is Tab.TabClasses
                                )

                                if (isActive) {
                                    // In multi-location mode the applied filters are cleared on
                                    // every locations emission.
                                    fragment.bookFilterViewModel.appliedFilters = emptyList()
                                }
                            }
                        }
                    }
                }
            }
            is Result2.Failure -> {
                // On failure the tab and pager visibility is left unchanged.
                val error = result.error
                fragment.showError(error)
            }
        }
    }
}
