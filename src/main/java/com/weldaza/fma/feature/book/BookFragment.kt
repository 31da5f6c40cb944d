/*
 * Builds the Book tab's screen in code, a Compose toolbar above an inflated tabbed pager, and
 * fills the pager from BookViewModel's tab list. TabsObserver shows the pages or the empty view,
 * adds the pager and tab strip listeners and, when multi-location selection is on, follows the
 * locations to reset the filter state. Every page change goes through onPageSelected, which
 * records selectedTab and tells the view model. A deep link in the arguments opens on a posted
 * message after the view is made, and the staff filter runs from openStaffFilter through
 * FilterResultHandler back into the classes page.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.databinding.TabbedPagerBinding
import app.tabs.BookingTabsAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import com.weldaza.fma.feature.book.classes.BookClassesFragment
import com.weldaza.fma.feature.book.classes.BookFilterViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.weldaza.fma.feature.location.util.showStaffFilterPicker
import com.weldaza.fma.util.getDeepLinkArg
import com.weldaza.fma.views.fragments.BaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mapper.tabIdOf
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tracking.AnalyticsEventName
import app.analytics.trackStaffSelection
import app.analytics.AnalyticsConstants

/**
 * The Book tab: a toolbar with the studio, the date picker and the staff filter over a pager with
 * one page per booking kind (classes, appointments, enrollments) that the studio offers.
 */
class BookFragment : BaseFragment() {

    /**
     * Koin's viewModel() scopes it to this fragment, so the loaded tabs outlive the view while
     * another screen is opened over this one.
     */
    val bookViewModel: BookViewModel by viewModel()

    /** Shared with the activity, so the classes pages and the filter sheet see one filter state. */
    val bookFilterViewModel: BookFilterViewModel by sharedViewModel()
    /**
     * Shared with the activity; TabPageChangeListener updates its toolbar title, and the locations
     * flow comes from it.
     */
    val multiLocationViewModel: MultiLocationSelectorViewModel by sharedViewModel()

    /**
     * Set in onCreateView and nulled in onDestroyView, so code running without a view skips its
     * work instead of touching stale views.
     */
    private var binding: TabbedPagerBinding? = null
    /**
     * Created in onViewCreated; setupTabs and onPageSelected must not run before that, or the
     * lateinit access throws.
     */
    private lateinit var tabsAdapter: BookingTabsAdapter
    /**
     * Kept so onDestroyView can detach it from the pager and tab strip.
     */
    private var tabMediator: TabLayoutMediator? = null

    /** An appointment link was handed over: the Appointments page opens once the pages are known. */
    private var openAppointmentsPage = false

    /** The page shown, or null before the pages are known. */
    var selectedTab: Tab? = null
        private set

    /** The page shown before this tab's view was rebuilt (the new pager reports its first page before the pages come). */
    private var tabShownBefore: Tab? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A vertical column: the toolbar first, the pager under it.
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(
            ComposeView(inflater.context).apply {
                id = R.id.book_toolbar
                // The composition is disposed with the view tree's lifecycle, so the toolbar is
                // rebuilt with each new view rather than living as long as the fragment.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent { AppTheme { BookToolbarContent(this@BookFragment) } }
            }
        )
        // Inflated with attachToRoot false to get layout params from root, then added explicitly.
        val pager = inflater.inflate(R.layout.tabbed_pager, root, false)
        root.addView(pager)
        // The binding covers only the pager layout; the toolbar is reached by its id, not through
        // the binding.
        binding = TabbedPagerBinding.bind(pager)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreateView always sets binding, so this return only covers a call made without a view.
        val binding = binding ?: return
        // selectedTab is a fragment field and outlives the view, so it is saved before the new
        // pager reports its first page. E.g. back from a screen opened over Appointments at index
        // 1: tabShownBefore is Appointments, and setupTabs selects index 1 again.
        tabShownBefore = selectedTab
        // A new adapter for each view, as the old one belonged to the destroyed pager.
        tabsAdapter = BookingTabsAdapter(this)
        binding.viewPager.adapter = tabsAdapter
        // Titles are asked for as the mediator builds the strip; a position with no tab gets no
        // text.
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabsAdapter.getTab(position)?.let { tabTitle(it) }
        }.also { it.attach() }

        // Observers are tied to the view's lifecycle, so each new view registers fresh ones and
        // the old ones stop with the old view.
        bookViewModel.tabs.observe(viewLifecycleOwner, TabsObserver(binding, this))
        bookViewModel.isLoading.observe(viewLifecycleOwner, LoadingVisibilityHandler(binding))
        bookViewModel.pendingReset.observe(viewLifecycleOwner, ResetToFirstTabObserver(binding, this))
        // The tabs are loaded again for each new view.
        bookViewModel.loadTabs()
        // A link the main screen hands this tab (a class link or push) opens the class it names; an
        // appointment's opens the Appointments page, and over it the booked appointment (the client's
        // visit of that id), which leaves for the page when the client has no such visit.
        val deepLink = arguments?.getDeepLinkArg()
        // Only links that carry an appointment; a class link is handled below.
        deepLink?.takeIf { it.hasAppointment() }?.let { link ->
            // Kept until the pages are known, which may be after the view is rebuilt (back from the appointment).
            openAppointmentsPage = true
            // Posted so navigation runs after view creation has finished; isAdded skips it if the
            // fragment was removed in the meantime.
            view.post {
                if (isAdded) findNavController().navigate(
                    R.id.appointmentDetails,
                    bundleOf("siteVisitId" to link.getAppointmentId(), "locationId" to link.getLocationId().toInt(), "locationName" to "", "source" to AnalyticsConstants.ScreenId.deepLink),
                )
            }
        }
        // The region comes from the link's region query parameter, or the deep link screen id when
        // there is none.
        deepLink?.takeIf { it.hasClass() }?.let { link ->
            view.post {
                if (isAdded) findNavController().navigate(
                    BookFragmentDirections.toClassDetail(
                        classInstanceId = link.getClassId(),
                        siteId = link.getSiteId(),
                        region = link.uri.getQueryParameter("region") ?: AnalyticsConstants.ScreenId.deepLink,
                        isEnrollment = false,
                        isModal = false,
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        // The mediator is detached while binding is still set, and before super.
        tabMediator?.detach()
        tabMediator = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Shows [tabs] as the pager's pages and selects the page an appointment link names, else the page shown
     * before this tab's view was rebuilt (back from a screen opened over it), else the page the pager is on.
     */
    fun setupTabs(tabs: List<Tab>) {
        // The adapter takes the list first, so the index looked up below names one of its pages.
        tabsAdapter.setTabs(tabs)
        // indexOfFirst and indexOf give -1 when nothing matches, including a null tabShownBefore.
        // E.g. tabs [Classes, Appointments] with a pending appointment link give 1.
        val page = if (openAppointmentsPage) tabs.indexOfFirst { it is Tab.TabAppointments } else tabs.indexOf(tabShownBefore)
        // Both are one-shot: cleared so a later tab reload keeps the page the user is on.
        openAppointmentsPage = false
        tabShownBefore = null
        if (page >= 0) binding?.viewPager?.setCurrentItem(page, false)
        // Called directly so selectedTab and the view model match the pager even when
        // setCurrentItem left the page as it was and raised no callback.
        onPageSelected(binding?.viewPager?.currentItem ?: 0)
    }

    /** No page to show: the empty view takes the place of the tab strip and the pager. */
    fun showEmptyState() {
        val binding = binding ?: return
        // The view model is told as well, apart from the views changed below.
        bookViewModel.setEmptyState(true)
        binding.tabLayout.visibility = View.GONE
        binding.viewPager.visibility = View.GONE
        // includedHeader is the empty view.
        binding.includedHeader.root.visibility = View.VISIBLE
    }

    fun showError(error: Throwable) {
        dialogHelper.showError(error)
    }

    /** The studios shown changed: the staff filter of the studios before no longer applies. */
    fun clearLocationState() {
        // Zero applied filters resets the badge; the first-visit state is left as it is.
        bookViewModel.updateFilterCount(numAppliedFilters = 0, setFirstTimeVisitToFalse = false)
    }

    private fun onPageSelected(position: Int) {
        // Null when the adapter has no tab at that position.
        selectedTab = tabsAdapter.getTab(position)
        bookViewModel.selectTab(position, selectedTab)
    }

    /** The classes page of the selected tab, once it is attached. */
    private fun selectedClassesPage(): BookClassesFragment? {
        // Only a classes page has a staff filter; any other selection returns null, and
        // openStaffFilter then does nothing.
        val tab = selectedTab as? Tab.TabClasses ?: return null
        // The pager's pages live in the child fragment manager, and several classes pages can be
        // attached at once, so the one whose tabId matches the selected tab is taken, or null if
        // it is not created yet.
        return childFragmentManager.fragments.filterIsInstance<BookClassesFragment>()
            .firstOrNull { it.tabId == tab.tabIdOf() }
    }

    /**
     * Opens the staff filter sheet of the classes page shown: the staff teaching its classes, the
     * applied ones first; applying hands the picked staff to the filter result handler.
     */
    fun openStaffFilter() {
        val classesPage = selectedClassesPage() ?: return
        // Gathers every staff member assigned to a class in the page's current filters, skipping
        // classes without assigned staff and keeping the first of each id in order of appearance.
        // E.g. classes taught by ids 4, 7 and 4 give staff 4 and 7.
        bookFilterViewModel.staffMembers = classesPage.viewModel.currentFilters().values
            .flatMap { it.orEmpty() }
            .mapNotNull { (it.instructor as? Attendee.AssignedStaffState)?.staff }
            .distinctBy { it.id }
        // The picker gets the shared filter view model and a handler bound to this classes page.
        showStaffFilterPicker(bookFilterViewModel, FilterResultHandler(classesPage, this))
    }

    /**
     * A name sent for the tab wins; otherwise each kind has its own title, and a link tab without
     * a name shows an empty title.
     */
    private fun tabTitle(tab: Tab): String = when (tab) {
        is Tab.TabClasses -> tab.name ?: getString(R.string.book_tab_classes)
        is Tab.TabAppointments -> tab.name ?: getString(R.string.book_tab_appointments)
        is Tab.TabEnrollments -> tab.name ?: getString(R.string.book_tab_enrollments)
        is Tab.TabSingleDayEnrollments -> tab.name ?: getString(R.string.book_tab_single_day_enrollments)
        is Tab.TabLink -> tab.name.orEmpty()
    }

    /** Follows the pager: the page swiped to becomes the selected one. */
    private class TabPageChangeListener(private val fragment: BookFragment) : ViewPager2.OnPageChangeCallback() {
        /**
         * Registered only when multi-location selection is enabled; besides the selection, it
         * tells the toolbar whether a classes page is shown.
         */
        override fun onPageSelected(position: Int) {
            fragment.onPageSelected(position)
            fragment.multiLocationViewModel.updateToolbarTitle(
                fragment.selectedTab is Tab.TabClasses,
                fragment.requireContext(),
            )
        }
    }

    /** Follows the tab strip: the tab tapped becomes the selected page. */
    private class TabSelectedListener(private val fragment: BookFragment) : TabLayout.OnTabSelectedListener {
        /**
         * Reports the tapped tab's position straight to the fragment; the mediator moves the pager
         * separately.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            fragment.onPageSelected(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }

    /**
     * Observes the tab list result and builds the pager, the tab strip and the multi-location wiring
     * from it.
     */
    private class TabsObserver(
        private val binding: TabbedPagerBinding,
        private val fragment: BookFragment,
    ) : (Result2<List<Tab>>) -> Unit {
        /**
         * The running locations collector, kept so the next success can cancel it.
         */
        private var locationsJob: Job? = null

        /**
         * Called by LiveData with each tab-list result.
         */
        override fun invoke(value: Result2<List<Tab>>) {
            handleSchedule(value)
        }

        private fun handleSchedule(result: Result2<List<Tab>>) {
            when (result) {
                is Result2.Success -> {
                    // Tab strip and pager are made visible and the empty view hidden before checking
                    // the list, so an empty list has to bring back its own empty state.
                    binding.tabLayout.visibility = View.VISIBLE
                    binding.viewPager.visibility = View.VISIBLE
                    binding.includedHeader.root.visibility = View.GONE
                    // Success carries the tab list as data.
                    val tabs = result.data
                    if (tabs.isEmpty()) {
                        // show the empty state again, as the views were just reset above
                        fragment.showEmptyState()
                    } else {
                        // A single tab hides the tab strip but keeps the pager, so its page still
                        // shows.
                        binding.tabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
                        // Checked on each success, so the listener is added only while
                        // multi-location selection is enabled.
                        if (GetMultiLocationSelectionEnabled()) {
                            // Listeners are added on every success without removing earlier ones, so
                            // repeated successes stack callbacks on the pager and tab strip.
                            binding.viewPager.registerOnPageChangeCallback(TabPageChangeListener(fragment))
                        }
                        binding.tabLayout.addOnTabSelectedListener(TabSelectedListener(fragment))
                        // Tabs are set up after the listeners, so selection events raised during setup
                        // reach them.
                        fragment.setupTabs(tabs)
                        if (GetMultiLocationSelectionEnabled()) {
                            // The collection is tied to the view's lifecycleScope and ends when
                            // that scope is cancelled; each success replaces the earlier collector.
                            locationsJob?.cancel()
                            locationsJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                                // On each locations emission the staff filter count is cleared,
                                // and the view model is told whether multi-location mode is active
                                // and whether a classes page is shown.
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
                    // Shown through the base fragment's dialog helper.
                    fragment.showError(error)
                }
            }
        }
    }

    /**
     * Follows BookViewModel's pendingReset flag.
     */
    private class ResetToFirstTabObserver(
        private val binding: TabbedPagerBinding,
        private val fragment: BookFragment,
    ) : (Boolean) -> Unit {
        /**
         * Moves the pager back to its first page when a reset is requested.
         */
        override fun invoke(shouldReset: Boolean) {
            onResetToFirstTab(shouldReset)
        }

        private fun onResetToFirstTab(value: Boolean) {
            if (value) {
                // Smooth-scrolls back to page 0.
                binding.viewPager.setCurrentItem(0, true)
                // The pending flag is cleared after moving, so a false emission that follows is
                // ignored and does not loop.
                fragment.bookViewModel.setPendingReset(false)
            }
        }
    }

    /**
     * Adapts a loading flag to the pager's loading indicator, for use as an observer.
     */
    private class LoadingVisibilityHandler(private val binding: TabbedPagerBinding) : (Boolean) -> Unit {
        /**
         * Called with every value of isLoading.
         */
        override fun invoke(isLoading: Boolean) {
            setLoadingVisibility(isLoading)
        }

        private fun setLoadingVisibility(isLoading: Boolean) {
            // Non-loading uses GONE, not INVISIBLE, so the indicator takes no layout space.
            binding.progressIndicator.visibility = when (isLoading) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * Applies the staff members picked in the filter to the classes page and updates the filter badge.
     */
    private class FilterResultHandler(private val fragment: androidx.fragment.app.Fragment, private val bookFragment: BookFragment) : (List<StaffMember>) -> Unit {
        /**
         * Runs when the staff picker is applied, with the picked staff members.
         */
        override fun invoke(staffMembers: List<StaffMember>) {
            // The cast throws ClassCastException if this handler is given anything but a
            // BookClassesFragment.
            val viewModel = (fragment as BookClassesFragment).viewModel
            val currentFilters = (viewModel.currentFilters())
            // filterClasses takes the picked staff and the page's current filters; its result
            // replaces the page's filters through applyFilters.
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
                region = AnalyticsConstants.ScreenId.schedule,
                status = AnalyticsEventName.selected,
                numberOfSelectedStaff = bookFragment.bookFilterViewModel.appliedFilters.count(),
                numberOfAvailableStaff = bookFragment.bookFilterViewModel.staffMembers.count(),
            )
        }
    }

    /** The toolbar's back action: the host goes back. */
    internal class BackClickHandler(private val fragment: BookFragment) : () -> Unit {
        /**
         * The dispatcher runs any registered back callbacks, else the activity's default back
         * behaviour.
         */
        override fun invoke() {
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Opens the toolbar's date picker by setting the Compose state it reads;
     * DismissDatePickerHandler sets the same state back to false.
     */
    internal class OpenDatePickerHandler(private val showDatePicker: MutableState<Boolean>) : () -> Unit {
        override fun invoke() {
            showDatePicker.value = true
        }
    }

    /**
     * Closes the date picker; it is handed the same MutableState as OpenDatePickerHandler.
     */
    internal class DismissDatePickerHandler(private val showDatePicker: MutableState<Boolean>) : () -> Unit {
        override fun invoke() {
            showDatePicker.value = false
        }
    }

    internal class OpenFilterHandler(private val fragment: BookFragment) : () -> Unit {
        /**
         * Delegates to openStaffFilter, which does nothing unless a classes page is selected and
         * attached.
         */
        override fun invoke() {
            fragment.openStaffFilter()
        }
    }
}
