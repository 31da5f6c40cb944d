/*
 * Base for the pricing-option lists: it turns a tapped catalog item into a view-model selection
 * and routes the resulting PosServiceSelection to a checkout, the contract details, profile
 * editing or a toast. The screen's context is read from the fragment arguments on every call and
 * passed on to each checkout intent. Subclasses drive loading through requestCatalog and
 * updatePricingState and then call finishCatalogLoad; the blocked flags recorded by the first
 * decide what the second shows. Checkout results either finish the host activity with success or
 * mark the list for a reload.
 */
package com.weldaza.fma.views.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.mindbodyonline.domain.ClassTypeObject
import com.mindbodyonline.domain.ProgramType
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import com.weldaza.fma.feature.buy.PosServicesViewModel
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.composables.EmptyStateData
import com.weldaza.fma.feature.profile.EditProfileActivity
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.views.ContractDetailsActivity
import com.weldaza.fma.views.POSCheckoutActivity
import mapper.CategoryMapper
import org.koin.androidx.viewmodel.ext.android.viewModel
import uimodel.PosServiceSelection

/**
 * The list part of the pricing-option screen: its arguments (the buy category, or the one class,
 * appointment or enrollment schedule being priced), the swipe-to-refresh list and its empty state,
 * and where a tapped option leads: its checkout, the contract's details, or first the client's
 * missing profile details. A completed checkout closes the screen with its result.
 */
abstract class POSServicesFragmentParentKt : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private val posServicesViewModel: PosServicesViewModel by viewModel()

    private var recyclerView: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var emptyView: View? = null

    /** Set until the first load has run, and again after a checkout that did not complete. */
    private var reloadNeeded = true

    /**
     * Both flags are written by updatePricingState and read by finishCatalogLoad, so the state
     * must be recorded before the load is finished.
     */
    private var vodBlocked = false
    private var livestreamBlocked = false

    /**
     * Both launchers are registered at construction, as the Activity Result API requires, before
     * the fragment is created.
     */
    private val checkoutLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onCheckoutResult)

    /**
     * Any other result, such as backing out of the profile screen, drops the selection without a
     * message.
     */
    private val profileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // With the details filled in, the same option is checked again and goes on to its checkout.
        if (result.resultCode == Activity.RESULT_OK) posServicesViewModel.reselectItem()
    }

    /** Asks for the catalog of the current category. */
    abstract fun requestCatalog()

    /** Shows that the catalog is videos (or livestreams) the site does not sell in the app. */
    abstract fun showBlockedMessage(isLivestream: Boolean)

    abstract fun isHeaderSelectable(headerText: String): Boolean

    abstract fun showError(throwable: Throwable?)

    abstract fun setLoadingVisible(isLoading: Boolean)

    abstract fun onRecyclerReady(recyclerView: RecyclerView?)

    abstract override fun onRefresh()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is looked up by the platform's standard list id; a layout manager set in the
        // layout is kept, and a vertical one is added only when none exists.
        recyclerView = view.findViewById<RecyclerView>(android.R.id.list)?.apply {
            if (layoutManager == null) layoutManager = LinearLayoutManager(context)
        }
        // Both views are optional; a layout without them leaves these fields null, and the setters
        // below then do nothing.
        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.apply {
            setOnRefreshListener(this@POSServicesFragmentParentKt)
        }
        emptyView = view.findViewById(R.id.compose_view)
        onRecyclerReady(recyclerView)
        // Observed with the view's lifecycle, so selections are handled only while the view
        // exists.
        posServicesViewModel.selectedItem.observe(viewLifecycleOwner, ::onSelection)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        swipeRefresh = null
        emptyView = null
    }

    /** The buy category the list was opened for; the contracts entry lists the site's contracts. */
    fun currentCategory(): ServiceCategory {
        // The category's fields come from a nested bundle written with CategoryMapper's keys.
        val args = arguments?.getBundle(ARG_CATEGORY)
        val isAutopay = args?.getBoolean(CategoryMapper.KEY_IS_AUTOPAY) == true
        // A missing bundle means the all-services list, and an absent type falls back to
        // ProgramType.OTHER's name. An autopay category is forced to the contracts id, so autopay
        // true gives id 42096 with hasContracts true. A bundle without KEY_ID gives a null id.
        return ServiceCategory(
            id = if (isAutopay) CONTRACTS_CATEGORY_ID else args?.takeIf { it.containsKey(CategoryMapper.KEY_ID) }?.getLong(CategoryMapper.KEY_ID)?.toInt(),
            name = args?.getString(CategoryMapper.KEY_NAME).orEmpty(),
            programType = args?.getString(CategoryMapper.KEY_TYPE) ?: ProgramType.OTHER.name,
            isAllServices = args == null,
            isAutopay = isAutopay,
            hasContracts = isAutopay,
        )
    }

    fun selectedClass(): ClassTypeObject? = arguments?.getParcelable(ARG_CLASS)

    fun selectedAppointment(): Appointment? = arguments?.getParcelable(ARG_APPOINTMENT)

    fun selectedSchedule(): ClassSchedule? = arguments?.getParcelable(ARG_ENROLLMENT)

    fun region(): String? = arguments?.getString(ARG_REGION)

    /** The title of what is priced: the category's name, or the class or appointment's. */
    fun screenTitle(): String =
        selectedClass()?.name ?: selectedAppointment()?.sessionType?.name
            ?: selectedSchedule()?.classDescription?.name ?: currentCategory().name

    fun recyclerAdapter(): RecyclerView.Adapter<*>? = recyclerView?.adapter

    fun setRecyclerAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView?.adapter = adapter
    }

    fun setSwipeRefreshing(refreshing: Boolean) {
        swipeRefresh?.isRefreshing = refreshing
    }

    fun emptyStateView(): View? = emptyView

    fun setEmptyStateVisible(visible: Boolean) {
        // The list and the empty view always switch together, so exactly one of them shows.
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Records the list's state: loading (the overlay shows), or loaded with the catalog blocked
     * for videos or livestreams. A loaded list with nothing in it shows its empty state.
     */
    fun updatePricingState(isLoading: Boolean, isVODBlocked: Boolean, isLivestreamBlocked: Boolean) {
        vodBlocked = isVODBlocked
        livestreamBlocked = isLivestreamBlocked
        setLoadingVisible(isLoading)
        // The empty state is only ever shown here, never hidden; the list comes back only through
        // setEmptyStateVisible(false).
        if (!isLoading && isListEmpty()) setEmptyStateVisible(true)
    }

    /** Shows the empty state in place of the list; subclasses fill it. */
    open fun showPricingUnavailable() {
        setEmptyStateVisible(true)
    }

    /** The catalog has loaded: a blocked or empty catalog says so. */
    fun finishCatalogLoad() {
        // Cleared first, so even a blocked or empty result counts as loaded.
        reloadNeeded = false
        when {
            // Blocking takes precedence over emptiness, and with both flags set the livestream
            // message is the one shown.
            vodBlocked || livestreamBlocked -> showBlockedMessage(livestreamBlocked)
            isListEmpty() -> showPricingUnavailable()
        }
    }

    /**
     * A list with no adapter yet counts as empty.
     */
    private fun isListEmpty(): Boolean = (recyclerAdapter()?.itemCount ?: 0) == 0

    fun needsReload(): Boolean = reloadNeeded

    /** True when the list is empty, so coming back to it loads it again. */
    fun shouldRefresh(): Boolean = isListEmpty()

    /** A tapped pricing option, package or contract: checked, then on to its checkout. */
    fun openBookItem(item: CatalogItemOrPackageContainer) {
        posServicesViewModel.selectItem(item)
    }

    @Composable
    fun emptyStateContent(state: EmptyStateData) {
        AppTheme {
            EmptyErrorView(viewData = state)
        }
    }

    private fun onSelection(selection: PosServiceSelection) {
        // A selection that arrives after the fragment has detached is ignored, since there is no
        // context to build intents with.
        val context = context ?: return
        // All three checkout paths share checkoutLauncher, so any of them can close the screen on
        // success. The three missing-information cases open profile editing, whose OK result
        // reselects the same item. InvalidSelection only shows a long toast.
        when (selection) {
            is PosServiceSelection.CatalogItemSelected -> checkoutLauncher.launch(
                POSCheckoutActivity.createIntentForService(
                    context, selection.item, selectedClass(), selectedAppointment(), selectedSchedule(), region()
                )
            )
            is PosServiceSelection.PackageSelected -> checkoutLauncher.launch(
                POSCheckoutActivity.createIntentForPackage(
                    context, selection.catalogPackage, selectedClass(), selectedAppointment(), selectedSchedule(), region()
                )
            )
            is PosServiceSelection.ContractSelected ->
                checkoutLauncher.launch(ContractDetailsActivity.createIntent(context, selection.catalogPackage, region()))
            is PosServiceSelection.RequiredInfoMissing,
            is PosServiceSelection.ProfileIncomplete,
            is PosServiceSelection.ClientMissing -> profileLauncher.launch(EditProfileActivity.newIntent(context))
            is PosServiceSelection.InvalidSelection ->
                Toast.makeText(context, R.string.pricing_isnt_available, Toast.LENGTH_LONG).show()
        }
    }

    /** A completed checkout closes the list with its result, for the screen that opened it. */
    private fun onCheckoutResult(result: ActivityResult) {
        // Only the custom success code closes the screen; the checkout's data is passed on, or an
        // empty Intent when it sent none.
        if (result.resultCode == RESULT_CHECKOUT_SUCCESS) {
            activity?.run {
                setResult(RESULT_CHECKOUT_SUCCESS, result.data ?: Intent())
                finish()
            }
        } else {
            // Any other code, including a plain cancel, flags the list so that a subclass checking
            // needsReload loads it again.
            reloadNeeded = true
        }
    }

    companion object {
        const val ARG_CATEGORY = "posServicesFragment_ARG_CATEGORY"
        const val ARG_REGION = "posServicesFragment_ARG_REGION"
        const val ARG_CLASS = "posServicesFragment_ARG_CLASS"
        const val ARG_APPOINTMENT = "posServicesFragment_ARG_APPOINTMENT"
        const val ARG_ENROLLMENT = "posServicesFragment_ARG_ENROLLMENT"

        /** What a completed checkout answers. */
        const val RESULT_CHECKOUT_SUCCESS = 555

        /** The catalog category that lists the contracts. */
        const val CONTRACTS_CATEGORY_ID = 42096
    }
}
