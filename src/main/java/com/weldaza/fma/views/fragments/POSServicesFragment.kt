/*
 * Shows the pricing options for a selected class, appointment or schedule, or else the catalog of
 * the current service category. On each resume it registers itself as the presenter's catalog
 * listener and, when a reload is needed, runs onRefresh, which chooses between the selected-item
 * flow in loadPricingContent and a plain catalog load. Catalog results come back through
 * onCatalogLoaded, which turns them into adapter rows through the view model and shows an empty
 * state when the content is blocked. The presenter is created in onViewCreated and released in
 * onPause, so it exists before any lifecycle callback that uses it.
 */
package com.weldaza.fma.views.fragments

import app.analytics.AnalyticsConstants
import analytics.logAnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.recyclerview.widget.RecyclerView
import pos.checkout.PosCheckoutPresenter
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.compose.utils.setup
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import com.weldaza.fma.feature.book.presentation.BookListItem
import com.weldaza.fma.feature.book.presentation.viewmodel.POSViewModel
import com.weldaza.fma.feature.buy.compose.BookAndBuyHeaderView
import com.weldaza.fma.feature.common.composables.EmptyStateData
import com.weldaza.fma.feature.common.composables.EmptyStateIcons
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter
import com.weldaza.fma.views.fragments.adapters.POSServicesAdapter
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import app.databinding.ComposeSwipeListBinding
import extensions.toAnalyticsValue
import header.HeaderFactory
import org.koin.java.KoinJavaComponent

@Suppress("TooManyFunctions")
class POSServicesFragment : POSServicesFragmentParentKt(),
    PosCheckoutPresenter.CatalogListener,
    BaseRecyclerAdapter.ServicesAdapterListener<BookListItem> {

    private lateinit var binding: ComposeSwipeListBinding
    /**
     * Koin resolves the view model lazily, on the first access to value.
     */
    private val viewModel: Lazy<POSViewModel> = KoinJavaComponent.inject(POSViewModel::class.java)
    /**
     * Assigned in onViewCreated; any use before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewDomain: PosCheckoutPresenter
    /**
     * Stays null until gym settings are available, so every use goes through a safe call.
     */
    private var adapter: POSServicesAdapter? = null

    /**
     * Decides which flow runs: pricing for a selected item, or the category catalog when this
     * returns false.
     */
    private fun hasItem(): Boolean =
        selectedClass() != null || selectedAppointment() != null || selectedSchedule() != null

    private fun setupAdapter() {
        // Reuses the adapter already attached to the recycler view, so repeated calls do not build
        // a second one.
        adapter = recyclerAdapter() as POSServicesAdapter?
        val settings = viewModel.value.gymSettings
        if (adapter == null) {
            // Without gym settings no adapter is built, and the later adapter calls do nothing.
            if (settings != null) {
                POSServicesAdapter(
                    activity,
                    Application.instance().getCredentialsManager(),
                    emptyList(),
                    settings.currencyCode(),
                    settings.isVodEnabled(),
                    settings.locale(),
                    settings.isLivestreamEnabled(),
                    hasItem()
                ).also {
                    adapter = it
                    setRecyclerAdapter(it)
                }
            }
        }
        // The listener is set on every call, including when the existing adapter is reused.
        adapter?.setListener(this)
    }

    private fun updateLoadingState(
        isLoading: Boolean,
        isVODBlocked: Boolean,
        isLivestreamBlocked: Boolean
    ) {
        updatePricingState(isLoading, isVODBlocked, isLivestreamBlocked)
        setSwipeRefreshing(isLoading)
        // Hides the empty state; onFailure depends on this and sets it visible again afterwards.
        setEmptyStateVisible(false)
    }

    private fun loadPricingContent() {
        // The footer is visible only for a selected item; setupHeader then fills it.
        binding.footerCompose.visibility = if (hasItem()) View.VISIBLE else View.GONE
        setupHeader()
        setupAdapter()
        adapter?.setShowHeader(false)

        // Tries class, then appointment, then schedule, the same order setupHeader uses, and loads
        // only the first one present. If none is set, nothing loads here.
        when {
            selectedClass() != null -> viewDomain.addToCart(selectedClass()!!)
            selectedAppointment() != null -> viewDomain.loadAppointmentFeed(selectedAppointment()!!)
            selectedSchedule() != null -> viewDomain.fetchActiveSchedules(selectedSchedule()!!)
        }
    }

    private fun setupHeader() {
        val classObject = selectedClass()
        val appointmentObject = selectedAppointment()
        val selectedSchedules = selectedSchedule()

        // Each step falls through when its selection is null or the factory returns null. For
        // example, no class plus a present appointment gives fromAppointment's model, and a null
        // result from that falls on to the schedule.
        val headerModel =
            (if (classObject != null) HeaderFactory.fromClassType(classObject, requireContext()) else null)
                ?: (if (appointmentObject != null) HeaderFactory.fromAppointment(
                    appointmentObject,
                    requireContext()
                ) else null)
                ?: (if (selectedSchedules != null) HeaderFactory.fromSchedule(
                    selectedSchedules,
                    requireContext()
                ) else null)

        // When no model is found, the footer keeps its previous content.
        if (headerModel != null) {
            binding.footerCompose.apply {
                // Disposes the composition when the view tree's lifecycle is destroyed.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    AppTheme {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            BookAndBuyHeaderView(model = headerModel)
                        }
                    }
                }
            }
        }
    }

    override fun requestCatalog() {
        viewDomain.loadCatalog(currentCategory())
    }

    override fun showBlockedMessage(isLivestream: Boolean) {
        // Calls the parent's version, not this class's override, so the generic unavailable
        // message is not drawn before the blocked message.
        super.showPricingUnavailable()
        val message = getString(
            if (isLivestream) {
                R.string.livestream_vod_blocked
            } else {
                R.string.vod_blocked
            }
        )
        showComposeEmptyView(
            EmptyStateData(
                title = message,
                icon = EmptyStateIcons.EmptyStateIcon
            )
        )
    }

    override fun showPricingUnavailable() {
        super.showPricingUnavailable()
        showComposeEmptyView(
            EmptyStateData(
                title = getString(R.string.pricing_isnt_available),
                description = getString(R.string.pricing_options_no_options_available_2),
                icon = EmptyStateIcons.EmptyStateIcon
            )
        )
    }

    private fun showComposeEmptyView(state: EmptyStateData) {
        // Renders only when the empty view is already visible and is a ComposeView; otherwise
        // nothing happens.
        emptyStateView()?.takeIf { it.visibility == View.VISIBLE }
            ?.let { emptyView ->
                (emptyView as? ComposeView)?.apply {
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        emptyStateContent(state)
                    }
                }
            }
    }

    override fun onCatalogLoaded(
        category: ServiceCategory,
        catalogItems: List<CatalogItemOrPackageContainer>
    ) {
        var showVODBlocked = false
        var showLivestreamBlocked = false
        setupAdapter()
        // Clearing first keeps rows from piling up across reloads.
        adapter?.clear()
        // The view model throws when the catalog content is blocked for the user
        try {
            // If the conversion throws, nothing is added and the list stays empty.
            adapter?.addItems(viewModel.value.toAdapterItems(catalogItems))
        } catch (blocked: POSViewModel.VODBlocked) {
            showVODBlocked = true
        } catch (blocked: POSViewModel.LivestreamBlocked) {
            showLivestreamBlocked = true
        }
        // The block flags pass on to updatePricingState, which chooses the blocked message.
        updateLoadingState(false, showVODBlocked, showLivestreamBlocked)
        finishCatalogLoad()
    }

    /**
     * Header rows can never be selected in this list.
     */
    override fun isHeaderSelectable(headerText: String): Boolean = false

    override fun onFailure(requestException: Exception) {
        updateLoadingState(false, false, false)
        updatePricingState(false, false, false)
        // Has to follow updateLoadingState, which hides the empty state, and precede
        // showComposeEmptyView, which draws only into a visible empty view.
        setEmptyStateVisible(true)
        showComposeEmptyView(
            EmptyStateData(
                title = getString(R.string.sorry_pricing_didnt_load),
                icon = EmptyStateIcons.ErrorStateIcon,
                actionText = getString(R.string.retry),
                onActionClick = { onRefresh() }
            )
        )
    }

    override fun showError(throwable: Throwable?) {
        // Wraps the throwable so both error paths share one UI; a null throwable becomes the
        // cause-less wrapper.
        onFailure(RuntimeException(throwable))
    }

    override fun setLoadingVisible(isLoading: Boolean) {
        // The container is visible while loading and gone otherwise.
        binding.contentBinding.container.visibility = if (isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onItemClicked(item: BookListItem?) {
        // Only content rows open an item; other row kinds are ignored.
        if (item is BookListItem.Content) {
            openBookItem(item.data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ComposeSwipeListBinding.inflate(inflater)
        val root = binding.root
        root.setup()
        binding.headerCompose.setContent {
            AppTheme {
                BmaTopBar(
                    title = stringResource(id = R.string.book_and_pay_button_text),
                    onBack = { activity?.onBackPressedDispatcher?.onBackPressed() }
                )
            }
        }
        // Logs a screen view each time the view is created, using the screen title as the object
        // name.
        logAnalyticsEvent(
            screenView = AnalyticsConstants.ScreenViews.selectPricingOption,
            eventName = AnalyticsConstants.EventName.selectPricingOption,
            objectName = screenTitle().toAnalyticsValue()
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the presenter and resolves the lazy view model at this point.
        viewDomain = PosCheckoutPresenter(viewModel.value)
    }

    override fun onPause() {
        super.onPause()
        // Releasing on pause is why onResume registers the listener again.
        viewDomain.release()
    }

    override fun onRecyclerReady(recyclerView: RecyclerView?) {}

    override fun onRefresh() {
        // Shows the refresh indicator and hides the empty state before any request starts.
        updateLoadingState(true, false, false)
        viewDomain.reset()
        // Selected-item flow versus catalog flow, as decided by hasItem.
        if (hasItem()) {
            loadPricingContent()
        } else {
            viewDomain.loadCatalog(currentCategory())
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume because onPause released the presenter.
        viewDomain.setCatalogListener(this)
        val shouldRefresh = shouldRefresh()
        if (needsReload() || shouldRefresh) {
            viewDomain.reset()
            // onRefresh needs gym settings to build the adapter, so it waits for them when they
            // are missing.
            if (viewModel.value.gymSettings != null) {
                onRefresh()
            } else {
                viewModel.value.whenSettingsLoaded { onRefresh() }
            }
        }
    }

    companion object
}
