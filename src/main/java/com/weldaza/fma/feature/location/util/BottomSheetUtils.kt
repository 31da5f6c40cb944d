/*
 * Shows Compose screens as modal bottom sheets or dialogs by adding a new ComposeView to the
 * activity's content view group. Each show function takes a content lambda that receives a close
 * callback. For sheets, addContentToView wraps the content in BottomSheetWrapper. The wrapper
 * starts the sheet hidden, opens it after a short delay, and removes its own view once the sheet
 * is hidden again. The feature functions link location pickers, notification and permission
 * prompts, milestones, booking flows and staff filters to their view models, tracking calls and
 * caller callbacks.
 */
package com.weldaza.fma.feature.location.util

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.service.viewdata.PricingOptionClickEvent
import app.service.viewdata.ServiceSelectionBottomSheetViewData
import booking.state.BookingState
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import com.weldaza.fma.feature.book.BookFragment
import com.weldaza.fma.feature.book.BookingItem
import com.weldaza.fma.feature.book.BookingSuccessBottomSheet
import com.weldaza.fma.feature.book.BookingSuccessBottomSheetState
import com.weldaza.fma.feature.book.ClassBookingSuccessBottomSheet
import com.weldaza.fma.feature.book.StaffFilterData
import com.weldaza.fma.feature.book.StaffFilterView
import com.weldaza.fma.feature.book.appointment.presentation.AddNoteBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.ServiceSelectionBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.UserSelectionBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.book.classes.BookFilterViewModel
import com.weldaza.fma.feature.book.classes.presentation.ClassBookingBottomSheet
import com.weldaza.fma.feature.buy.CategoriesFragment
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import com.weldaza.fma.feature.home.presentation.HomeFragment
import com.weldaza.fma.feature.location.AlarmPermissionsContent
import com.weldaza.fma.feature.location.CheckInPermissionsContent
import com.weldaza.fma.feature.location.LocationQuickPickerMultiModeView
import com.weldaza.fma.feature.location.LocationQuickPickerView
import com.weldaza.fma.feature.location.MultiLocationSelectorView
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorViewModel
import com.weldaza.fma.feature.milestones.presentation.components.MilestoneAchievement
import com.weldaza.fma.feature.milestones.ui.MilestoneDetailsView
import com.weldaza.fma.feature.milestones.ui.ShareMilestoneView
import com.weldaza.fma.feature.navigation.MoreFragment
import com.weldaza.fma.feature.notifications.presentation.NotificationScreenState
import com.weldaza.fma.feature.notifications.presentation.NotificationView
import com.weldaza.fma.feature.video.VideoCategoriesFragment
import com.weldaza.fma.util.LocationPermissionChecker
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger
import metrics.CheckoutMetrics as TimedMetrics
import milestone.Milestone
import text.StringFormatter
import tracking.Tracker
import tracking.values.Actions
import tracking.values.Regions
import app.analytics.ScreenViews
import app.analytics.AnalyticsConstants
import app.analytics.trackFeatureEvent
import analytics.trackMultiLocationSelection
import com.weldaza.fma.feature.book.presentation.showSwitchingLocationSheet
import com.weldaza.fma.feature.navigation.domain.interactor.SwitchingLocationRequest
import model.LocationQuickPickerItemState
import com.weldaza.fma.feature.settings.NotificationSettingsHelper
import tracking.values.Screens

/**
 * Only the deny button gets the sheet's close callback, so closing depends on the content for the
 * settings button.
 */
fun Fragment.showLocationPermissionsPrompt(
    onGoToSettingsClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // onDismiss becomes the wrapper's onDismiss. It runs after the view is removed, whatever
    // closed the sheet: deny, swipe or scrim.
    showAsBottomSheet(
        onBottomSheetDismiss = onDismiss,
    ) {
        CheckInPermissionsContent(
            onGoToSettingsClick = onGoToSettingsClick,
            onDenyClick = it,
        )
    }
}

/**
 * Logs the screen view and starts loading locations. It then shows either the multi-select picker
 * or the single picker, chosen by GetMultiLocationSelectionEnabled.
 */
fun Fragment.showLocationQuickPicker(
    viewModel: LocationQuickPickerViewModel,
    onComplete: () -> Unit = {},
) {
    // The first branch matching the fragment's runtime type gives the region. Any other fragment
    // gets the value that StringFormatter.format returns for the fallback text. The region is
    // reused by every breadcrumb and by applySelection below.
    val breadcrumbRegion =
        when (this) {
            is HomeFragment -> Regions.home
            is BookFragment -> Regions.schedule
            is MoreFragment -> Regions.more
            is CategoriesFragment -> Regions.buy
            is VideoCategoriesFragment -> Regions.video
            else -> StringFormatter.format("Not defined")
        }

    // The view is logged before loadLocations runs, so the count reflects the LiveData's value at
    // this moment. It is 0 when the LiveData has no value yet.
    Tracker.logScreenView(
        screen = Screens.selectLocation,
        breadcrumbType = BreadcrumbType.SCREEN_VIEW,
        region = breadcrumbRegion,
        screenView = ScreenViews.selectLocationQuickView,
        locationsCount = viewModel.locations.value?.size ?: 0,
        selectedLocationPosition = viewModel.selectedLocationPosition,
        isGeoLocationPermitted = context?.let { LocationPermissionChecker.hasLocationPermission(it) },
    )

    // Loading starts before the sheet is added, and its results reach the sheet through the
    // searchResults and uiState observations.
    viewModel.loadLocations()

    // Each tap is tracked before the view model toggles the item, so the action reads select when
    // the tapped item is not yet selected and deselect when it is. The tap handler for the plain
    // list counts uiState locations, while the search handler counts the current search results.
    showAsBottomSheet { dismiss ->
        // Quick picker location toggle: logs the selection breadcrumb, then selects the location.
        val trackAndSelectLocation: (LocationQuickPickerItemState) -> Unit = { p1 ->
            trackMultiLocationSelection(
                name = AnalyticsConstants.BreadcrumbName.locationSelection,
                type = BreadcrumbType.INTERACTION,
                region = breadcrumbRegion,
                screenView = AnalyticsConstants.ScreenViews.quickPickerLocation,
                actionName = if (!p1.isSelected) AnalyticsConstants.ActionName.select else AnalyticsConstants.ActionName.deselect,
                locationCount = countOrZero(viewModel.uiState.value.locations),
                selectedCount = viewModel.selectedCount,
            )
            viewModel.trackAndSelectLocation(p1)
        }
        // Quick picker location toggle from the search results: logs the selection breadcrumb, then selects the location.
        val trackAndSelectSearchResult: (LocationQuickPickerItemState) -> Unit = { p1 ->
            trackMultiLocationSelection(
                name = AnalyticsConstants.BreadcrumbName.locationSelection,
                type = BreadcrumbType.INTERACTION,
                region = breadcrumbRegion,
                screenView = AnalyticsConstants.ScreenViews.quickPickerLocation,
                actionName = if (!p1.isSelected) AnalyticsConstants.ActionName.select else AnalyticsConstants.ActionName.deselect,
                locationCount = viewModel.searchResults.value?.size ?: 0,
                selectedCount = viewModel.selectedCount,
            )
            viewModel.trackAndSelectLocation(p1)
        }
        // Quick picker location (listed or found by search) that needs a switch: shows the switching location sheet.
        val showSwitchingLocation: (LocationQuickPickerItemState) -> Unit = { p1 ->
            val request = viewModel.createSwitchingLocationRequest(p1, breadcrumbRegion)
            showSwitchingLocationSheet(
                request = request,
                listener = QuickPickerSwitchingResult(onComplete, dismiss),
            )
        }
        // The initial value gives the view an empty list until the LiveData first emits.
        val searchResults by viewModel.searchResults.observeAsState(initial = emptyList())
        // Collecting the StateFlow recomposes this content on every new UI state, so the sheet
        // follows loading and selection changes.
        val uiState by viewModel.uiState.collectAsState()
        // This check runs again on each recomposition of the sheet content, and it picks the
        // layout.
        if (GetMultiLocationSelectionEnabled.execute()) {
            // In multi mode every tap toggles the selection directly and requiresSwitch is never
            // checked. Apply hands the selection to the view model with the fragment's context,
            // which can be null, then completes the caller before closing.
            LocationQuickPickerMultiModeView(
                onCloseClick = { dismiss() },
                state = uiState,
                searchResults = searchResults,
                onSearch = { viewModel.search(it) },
                onShowAllLocationsClick = {
                    dismiss()
                    showAllLocations(breadcrumbRegion)
                },
                onLocationClick = trackAndSelectLocation,
                onSearchResultClick = trackAndSelectSearchResult,
                onApplyLocationFiltersClick = {
                    viewModel.applySelection(breadcrumbRegion, context)
                    onComplete()
                    dismiss()
                },
            )
        } else {
            // The State object itself is passed on, so the view reads its current value on each
            // composition. It starts false until the LiveData emits.
            val showAll24HoursOnly = viewModel.showAll24HoursOnly.observeAsState(initial = false)

            // A location other than the app's one is switched to at once; the app's own is only marked.
            LocationQuickPickerView(
                state = uiState,
                searchResults = searchResults,
                showAll24HoursOnly = showAll24HoursOnly,
                onSearch = { viewModel.search(it) },
                onShowAllLocationsClick = {
                    dismiss()
                    showAllLocations(breadcrumbRegion)
                },
                onLocationClick = { item ->
                    if (item.requiresSwitch) showSwitchingLocation(item) else trackAndSelectLocation(item)
                },
                onSearchResultClick = { item ->
                    if (item.requiresSwitch) showSwitchingLocation(item) else trackAndSelectSearchResult(item)
                },
                onApplyLocationFiltersClick = {
                    viewModel.applySelection(breadcrumbRegion, context)
                    onComplete()
                    dismiss()
                },
            )
        }
    }
}

/**
 * The switching sheet's outcome for the quick picker: a switch (or a new sign-in asked for)
 * completes the picker's caller; either way the picker closes, and a failure reaches the screen
 * through the picker's events.
 */
private class QuickPickerSwitchingResult(
    private val onComplete: () -> Unit,
    private val dismiss: () -> Unit,
) : (SwitchingLocationRequest.Event) -> Unit {
    /**
     * The caller's completion runs before the picker closes.
     */
    override fun invoke(p1: SwitchingLocationRequest.Event) {
        // Only Failed skips completion, so every other event type completes the caller, including
        // any added later.
        if (p1 !is SwitchingLocationRequest.Event.Failed) onComplete()
        dismiss()
    }
}

/**
 * Activity-level prompt: both buttons log a tap event with the reminder screen ID before acting,
 * and each closes the sheet. Only the send button opens the system notification settings, using
 * the activity as context.
 */
fun Activity.showNotificationReminder() {
    showBottomSheetInActivity { dismiss ->
        val sv = AnalyticsConstants.ScreenViews
        // This view gets the Reminder state, which differs from the FirstTime state used by the
        // fragment version below.
        NotificationView(
            state =
                NotificationScreenState.Reminder(
                    onSendNotificationClick = {
                        trackFeatureEvent(
                            screen = sv.goToSettings.name,
                            eventName = AnalyticsConstants.EventName.notificationsRequest,
                            screenId = AnalyticsConstants.ScreenId.reminder,
                            screenViewsReporting = sv.goToSettings.screen,
                            actionName = AnalyticsConstants.ActionName.tap,
                        )
                        NotificationSettingsHelper.openNotificationSettings(this)
                        dismiss()
                    },
                    onDenyNotificationClick = {
                        trackFeatureEvent(
                            screen = sv.dismiss.name,
                            eventName = AnalyticsConstants.EventName.notificationsRequest,
                            screenId = AnalyticsConstants.ScreenId.reminder,
                            screenViewsReporting = sv.dismiss.screen,
                            actionName = AnalyticsConstants.ActionName.tap,
                        )
                        dismiss()
                    },
                ),
        )
    }
}

/**
 * Fragment counterpart of the reminder. The send button asks for the notification permission
 * instead of opening settings, and both taps are logged with the first-time screen ID.
 */
fun Fragment.showNotificationFirstTime() {
    showAsBottomSheet { dismiss ->
        val sv = AnalyticsConstants.ScreenViews
        NotificationView(
            state =
                NotificationScreenState.FirstTime(
                    onSendNotificationClick = {
                        trackFeatureEvent(
                            screen = sv.okayAllow.name,
                            eventName = AnalyticsConstants.EventName.notificationsRequest,
                            screenId = AnalyticsConstants.ScreenId.firstTime,
                            screenViewsReporting = sv.okayAllow.screen,
                            actionName = AnalyticsConstants.ActionName.tap,
                        )
                        // POST_NOTIFICATIONS is a runtime permission only from Android 13; on
                        // older versions no request is made and the prompt just closes.
                        requestNotificationPermission()
                        dismiss()
                    },
                    onDenyNotificationClick = {
                        trackFeatureEvent(
                            screen = sv.dismiss.name,
                            eventName = AnalyticsConstants.EventName.notificationsRequest,
                            screenId = AnalyticsConstants.ScreenId.firstTime,
                            screenViewsReporting = sv.dismiss.screen,
                            actionName = AnalyticsConstants.ActionName.tap,
                        )
                        dismiss()
                    },
                ),
        )
    }
}

/**
 * Activity variant without a share dialog. Share only calls the caller's callback, and the sheet
 * stays open.
 */
fun Activity.showClassCountMilestoneDetails(
    milestone: Milestone,
    onShareClick: () -> Unit,
    onBookAnotherClass: () -> Unit,
) {
    // Here it is the sheet's close callback. Book another class closes the sheet first and then
    // runs the caller's callback.
    showBottomSheetInActivity {
        MilestoneDetailsView(
            milestoneAchievement = milestone,
            onShareClick = onShareClick,
            onBookAnotherClass = {
                it()
                onBookAnotherClass()
            },
            onDismiss = it,
        )
    }
}

/**
 * Fragment variant that can also open a share dialog over the sheet, driven by state held inside
 * the sheet's composition.
 */
fun Fragment.showClassCountMilestoneDetails(
    milestone: Milestone,
    onShareClick: () -> Unit,
    onBookAnotherClass: () -> Unit,
) {
    showAsBottomSheet {
        // Holds the milestone whose share dialog is open. Setting it back to null closes the
        // dialog.
        val milestoneToShare = remember { mutableStateOf<Milestone?>(null) }
        // As in the activity variant, book another class closes the sheet before calling the
        // caller.
        MilestoneDetailsView(
            milestoneAchievement = milestone,
            onShareClick = {
                // Stored before the share callback runs, so the callback can read it.
                milestoneToShare.value = milestone
                onShareClick()
            },
            onBookAnotherClass = {
                it()
                onBookAnotherClass()
            },
            onDismiss = it,
        )
        // The dialog is composed only while a milestone is stored and that milestone reports
        // itself visible. Otherwise nothing is shown, even if a value is stored.
        milestoneToShare.value?.let {
            if (it.isVisible()) {
                // The achievement is built from the function's milestone parameter, which is the
                // same object stored on share.
                val sharedAchievement =
                    MilestoneAchievement.rememberAchievement(MilestoneAchievement.fromMilestone(milestone))
                // A dismissed or finished share clears the stored milestone, so nothing stays
                // pending and it is not shared twice.
                Dialog(onDismissRequest = { milestoneToShare.value = null }) {
                    // Remembering the close lambda keyed on the state holder keeps one lambda
                    // instance across recompositions.
                    ShareMilestoneView(
                        milestone = sharedAchievement,
                        onClose = remember(milestoneToShare) { { milestoneToShare.value = null } },
                    )
                }
            }
        }
    }
}

/**
 * Empty sheet: with no content to call close, it can only be closed through the sheet's own close
 * request, such as a swipe or a scrim tap.
 */
fun Fragment.showPlaceholderBottomSheet() {
    showAsBottomSheet { }
}

/**
 * Each call adds a separate ComposeView, so two calls stack two independent sheets. The view
 * passes itself to the wrapper so the wrapper can remove exactly this view from the group once the
 * sheet closes.
 */
private fun addContentToView(
    viewGroup: ViewGroup,
    content: @Composable (() -> Unit) -> Unit,
    onBottomSheetDismiss: () -> Unit = {},
) {
    val newView =
        ComposeView(viewGroup.context).apply {
            setContent {
                BottomSheetWrapper(
                    group = viewGroup,
                    view = this,
                    content = content,
                    onDismiss = onBottomSheetDismiss,
                )
            }
        }
    // Composition starts when the view is attached here, and that first composition begins the
    // wrapper's hidden-then-show sequence.
    viewGroup.addView(newView)
}

/**
 * Dialog counterpart: onDialogDismiss runs only on a dismiss request such as back or an outside
 * tap, which closes the dialog but leaves the view in the group. The content's close callback
 * closes the dialog and removes the view, without calling onDialogDismiss.
 */
private fun addDialogToView(
    viewGroup: ViewGroup,
    content: @Composable (() -> Unit) -> Unit,
    onDialogDismiss: () -> Unit,
) {
    val newView =
        ComposeView(viewGroup.context).apply {
            setContent {
                val coroutineScope = rememberCoroutineScope()
                // Starts true so the dialog appears on the first composition. Once false, nothing
                // is composed.
                val isOpen = remember { mutableStateOf(true) }
                if (isOpen.value) {
                    Dialog(
                        onDismissRequest = {
                            onDialogDismiss()
                            isOpen.value = false
                        },
                    ) {
                        // The close callback handed to the content.
                        content {
                            // Runs in the composition's scope, so the change and the removal
                            // happen in a coroutine after the tap handler returns.
                            coroutineScope.launch {
                                isOpen.value = false
                                // this@apply is the ComposeView created above, not the dialog.
                                viewGroup.removeView(this@apply)
                            }
                        }
                    }
                }
            }
        }
    viewGroup.addView(newView)
}

/**
 * Shows the content as a bottom sheet on top of the activity's content view.
 */
fun Activity.showBottomSheetInActivity(content: @Composable (() -> Unit) -> Unit) {
    // android.R.id.content is the activity's content frame. The sheet's view is added above the
    // activity's own layout.
    val viewGroup = findViewById<View>(android.R.id.content) as ViewGroup
    addContentToView(viewGroup, content)
}

fun Fragment.showAsBottomSheet(
    onBottomSheetDismiss: () -> Unit = {},
    content: @Composable (() -> Unit) -> Unit,
) {
    // requireActivity throws IllegalStateException when the fragment is not attached, so this must
    // be called while it is attached.
    val viewGroup = requireActivity().findViewById<View>(android.R.id.content) as ViewGroup
    addContentToView(
        viewGroup = viewGroup,
        content = content,
        onBottomSheetDismiss = onBottomSheetDismiss,
    )
}

/**
 * Same hosting as showAsBottomSheet, but the content is wrapped in a Dialog by addDialogToView.
 */
fun Fragment.showAsDialog(
    onDialogDismiss: () -> Unit = {},
    content: @Composable (() -> Unit) -> Unit,
) {
    val viewGroup = requireActivity().findViewById<View>(android.R.id.content) as ViewGroup
    addDialogToView(
        viewGroup = viewGroup,
        content = content,
        onDialogDismiss = onDialogDismiss,
    )
}

/**
 * Adds the content to the root view of the fragment's view rather than the content frame. The
 * content gets a no-op close, so nothing here ever removes the added view. The fragment must have
 * a view, or the cast below fails.
 */
fun Fragment.justShow(content: @Composable (() -> Unit) -> Unit) {
    val viewGroup = view?.rootView as ViewGroup
    val newView =
        ComposeView(viewGroup.context).apply {
            setContent {
                content { }
            }
        }
    viewGroup.addView(newView)
}

/**
 * The region is always schedule. The screen view is logged with the selection counts from before
 * refresh, and then the sheet is shown.
 */
fun Fragment.showMultiLocationPicker(
    viewModel: MultiLocationSelectorViewModel,
    onComplete: () -> Unit = {},
) {
    val breadcrumbRegion = Regions.schedule

    Tracker.logLocationScreenView(
        screen = Screens.selectMultiLocation,
        breadcrumbType = BreadcrumbType.SCREEN_VIEW,
        region = breadcrumbRegion,
        screenView = ScreenViews.selectMultiLocation,
        currentItemsSelected = viewModel.viewState.value.locations.countItems(),
        previousItemsSelected = viewModel.getSelectedCount(),
        isGeoLocationPermitted = context?.let { LocationPermissionChecker.hasLocationPermission(it) },
    )

    // Refresh starts before the sheet shows, and new state arrives through viewState, which the
    // sheet collects.
    viewModel.refresh()

    showAsBottomSheet { dismiss ->
        val uiState by viewModel.viewState.collectAsState()
        // Location taps only toggle and are not tracked here, while favorite taps are tracked
        // first and then sent to the view model. Apply logs the selection, completes the caller
        // and closes. More info closes this sheet before opening the location info.
        MultiLocationSelectorView(
            onCloseClick = { dismiss() },
            state = uiState,
            onShowMoreInfoClick = {
                dismiss()
                showLocationInfo(breadcrumbRegion)
            },
            onApplyFilterClick = {
                viewModel.logSelectionAnalytics()
                onComplete()
                dismiss()
            },
            onSearch24HourFacilityClick = { viewModel.toggle24HourFilter(breadcrumbRegion) },
            onClearFiltersClick = { viewModel.clearFilters() },
            onLocationClick = { location ->
                viewModel.toggleSelection(location)
            },
            onFavoriteClick = { location ->
                trackMultiLocationSelection(
                    name = AnalyticsConstants.BreadcrumbName.locationSelection,
                    type = BreadcrumbType.INTERACTION,
                    region = breadcrumbRegion,
                    screenView = AnalyticsConstants.ScreenViews.multiLocationPicker,
                    actionName = if (!location.isSelected) AnalyticsConstants.ActionName.select else AnalyticsConstants.ActionName.deselect,
                    locationCount = countOrZero(viewModel.viewState.value.locations),
                    selectedCount = viewModel.getSelectedCount(),
                )
                viewModel.favoriteLocation(location)
            },
        )
    }
}

/**
 * appointments
 */
fun Fragment.showUserSelectionBottomSheet(
    users: List<UserIdentityState>,
    onUserSelected: (userId: IdentityUserId) -> Unit,
) {
    // The caller's callback runs before the sheet closes.
    showAsBottomSheet { dismiss ->
        UserSelectionBottomSheet(
            users = users,
            onUserSelected = { userId ->
                onUserSelected(userId)
                dismiss()
            },
        )
    }
}

/**
 * Each call, including the reopen after a user pick, logs navigation and adds a new sheet. The
 * user picker opens first and the service sheet is closed, and after a pick the service sheet is
 * rebuilt with that user marked selected. For users [A selected, B], picking B passes [A not
 * selected, B selected].
 */
fun Fragment.showServiceSelectionBottomSheet(
    viewData: LiveData<ServiceSelectionBottomSheetViewData>,
    user: LiveData<UserIdentityState>,
    users: List<UserIdentityState>,
    hasRelatedUsers: Boolean,
    showDuration: Boolean,
    onShowUserSelectionClick: () -> Unit = {},
    onUserSelected: (userId: IdentityUserId) -> Unit,
    onPrimaryButtonClick: () -> Unit = {},
) {
    // Because the reopen path calls this function again, every reopen logs this navigation event
    // again.
    Tracker.logNavigation(
        ScreenViews.serviceSelection,
        Actions.openServiceSelection,
        Regions.schedule,
    )
    showAsBottomSheet { dismiss ->
        val viewDataState = viewData.observeAsState(ServiceSelectionBottomSheetViewData())
        val userState = user.observeAsState()
        ServiceSelectionBottomSheet(
            viewData = viewDataState,
            user = userState,
            hasRelatedUsers = hasRelatedUsers,
            onShowUserSelectionClick = {
                // Reopen the service selection once a user was picked
                showUserSelectionBottomSheet(users) { userId ->
                    onUserSelected(userId)
                    // Reopens the sheet with the same arguments and handlers and the picked user
                    // selected, so later picks in the new sheet run this same path again.
                    showServiceSelectionBottomSheet(
                        viewData = viewData,
                        user = user,
                        users = users.map { it.copy(isSelected = it.userId == userId) },
                        hasRelatedUsers = hasRelatedUsers,
                        showDuration = showDuration,
                        onShowUserSelectionClick = onShowUserSelectionClick,
                        onUserSelected = onUserSelected,
                        onPrimaryButtonClick = onPrimaryButtonClick,
                    )
                }
                dismiss()
            },
            onPrimaryButtonClick = {
                user.value?.let {
                    // The primary action runs and the sheet closes only when the user LiveData
                    // holds a value. Otherwise the tap does nothing and the sheet stays open.
                    onPrimaryButtonClick()
                    dismiss()
                }
            },
        )
    }
}

fun Fragment.showAddNoteBottomSheet(
    note: String,
    onSaveClick: (String) -> Unit,
) {
    // Save hands the edited text to the caller, then closes the sheet.
    showAsBottomSheet { dismiss ->
        AddNoteBottomSheet(
            note = note,
            onSaveClick = {
                onSaveClick(it)
                dismiss()
            },
        )
    }
}

/**
 * Ends the standard checkout timing, when the development flag is on and that metric is running,
 * and records it as a success. Then it shows the class or the general success sheet.
 */
fun Fragment.showBookingConfirmation(
    state: BookingSuccessBottomSheetState,
    onShareClick: () -> Unit = {},
    onAddToCalendarClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
        // takeIf passes only true on, so an inactive metric skips everything. A null result from
        // stopMetric logs nothing.
        TimedMetrics.isMetricActive(MetricsName.CHECKOUT_STANDARD).takeIf { it }?.run {
            TimedMetrics
                .stopMetric(System.currentTimeMillis(), MetricsName.CHECKOUT_STANDARD)
                ?.apply {
                    addValue(AdditionalValuesKeys.IS_SUCCESS.key, true)
                }?.let { Tracker.logMetric(MetricsName.CHECKOUT_STANDARD, it) }
        }
    }
    showAsBottomSheet(
        onBottomSheetDismiss = onDismiss,
    ) { dismiss ->
        if (state.type is BookingItem.ClassItem && state.showInviteAFriend) {
            // Used only for class bookings that show invite-a-friend. The general sheet below gets
            // no share callback, so onShareClick is never called on that path.
            ClassBookingSuccessBottomSheet(
                state = state,
                onShareClick = onShareClick,
                onAddToCalendarClick = onAddToCalendarClick,
                onDismiss = dismiss,
            )
        } else {
            BookingSuccessBottomSheet(
                state = state,
                onAddToCalendarClick = { onAddToCalendarClick() },
                onDismiss = dismiss,
            )
        }
    }
}

/**
 * The content ignores the close callback, so ClassBookingBottomSheet has no direct way to close
 * this sheet. The sheet closes through its own close request. The state is collected from the flow
 * and recomposes on each new BookingState.
 */
@SuppressLint("UnrememberedMutableState")
internal fun Fragment.showBookingOptions(
    viewState: StateFlow<BookingState>,
    onShowUserSelectionClick: () -> Unit,
    onUserSelected: (userId: IdentityUserId) -> Unit,
    onBackPressed: () -> Unit,
    onOpenPOPassSelectionClick: () -> Unit,
    onPricingOptionSelected: (PricingOptionClickEvent) -> Unit,
) {
    showAsBottomSheet {
        val state by viewState.collectAsState()
        ClassBookingBottomSheet(
            viewState = state,
            onShowUserSelectionClick = onShowUserSelectionClick,
            onOpenPOPassSelectionClick = onOpenPOPassSelectionClick,
            onUserSelected = onUserSelected,
            onBackPressed = onBackPressed,
            onPricingOptionSelected = onPricingOptionSelected,
        )
    }
}

/**
 * alarm permissions
 */
fun Fragment.showAlarmPermissionsPrompt(
    onGoToSettingsClick: () -> Unit = {},
    onDenyClick: () -> Unit = {},
) {
    // Each button runs the caller's callback first, then closes the sheet.
    showAsBottomSheet { dismiss ->
        AlarmPermissionsContent(
            onGoToSettingsClick = {
                onGoToSettingsClick()
                dismiss()
            },
            onDenyClick = {
                onDenyClick()
                dismiss()
            },
        )
    }
}

/**
 * Cancel only closes, so onFilterChanged runs only on apply, with the result from the view, before
 * the sheet closes.
 */
fun Fragment.showStaffFilterPicker(
    filterViewModel: BookFilterViewModel,
    onFilterChanged: (result: List<StaffMember>) -> Unit,
) {
    showAsBottomSheet { dismiss ->
        StaffFilterView(
            staffData =
                StaffFilterData(
                    filterViewModel.staffMembers,
                    filterViewModel.selectedStaffMembers,
                ),
            onCancel = { dismiss() },
            onApply = { result ->
                onFilterChanged(result)
                dismiss()
            },
        )
    }
}

/**
 * Same flow as the staff filter, fed from the appointment filter view model's pending and selected
 * lists.
 */
fun Fragment.showAppointmentFilterPicker(
    filterViewModel: AppointmentFilterViewModel,
    onFilterChanged: (result: List<StaffMember>) -> Unit,
) {
    showAsBottomSheet { dismiss ->
        StaffFilterView(
            staffData =
                StaffFilterData(
                    filterViewModel.pendingStaffList,
                    filterViewModel.selectedStaffList,
                ),
            onCancel = { dismiss() },
            onApply = { result ->
                onFilterChanged(result)
                dismiss()
            },
        )
    }
}

/**
 * Owns the sheet's life cycle. The sheet is composed hidden, shown after a delay, and on its next
 * Hidden state the view is removed from the group and onDismiss runs. Every close request, from
 * the user or from the content, only calls hide. The removal happens when the state change is
 * observed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BottomSheetWrapper(
    group: ViewGroup,
    view: ComposeView,
    content: @Composable (() -> Unit) -> Unit,
    onDismiss: () -> Unit = {},
) {
    // Log tag, taken from the host group's class name.
    val viewTag = group.javaClass.simpleName
    val coroutineScope = rememberCoroutineScope()
    // With partial expansion skipped, show goes straight to fully expanded, so the sheet settles
    // only hidden or expanded.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        )
    // False until the first show. It tells the initial Hidden state apart from the Hidden state
    // after closing.
    val isSheetOpen = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Screen height in pixels. For example, 800dp at density 2.5 gives 2000px.
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    val sheetHeightPxState = remember { mutableStateOf(0f) }
    // Compares the measured content height with the screen height. Content measuring 2100px on a
    // 2000px screen adds the 20dp spacer. The spacer sits outside the measured box, so it does not
    // change the measurement it depends on.
    val isFullScreen = sheetHeightPxState.value >= screenHeightPx
    AppTheme {
        // A close request from the sheet, such as a scrim tap, only starts the hide animation.
        // Removal waits for the effect below.
        ModalBottomSheet(
            onDismissRequest = {
                coroutineScope.launch { sheetState.hide() }
            },
            sheetState = sheetState,
            shape =
                RoundedCornerShape(
                    topStart = 28.dp,
                    topEnd = 28.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp,
                ),
            containerColor = MaterialTheme.colors.surface,
            dragHandle = { BottomSheetDefaults.DragHandle() },
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
        ) {
            if (isFullScreen) {
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(20.dp),
                )
            }
            // Records the content's height after each layout, which drives the full-screen check
            // on the next composition.
            Box(
                modifier =
                    Modifier.onGloballyPositioned { coordinates ->
                        sheetHeightPxState.value = coordinates.size.height.toFloat()
                    },
            ) {
                // Content closes the sheet the same way as a user request, so removal and
                // onDismiss follow through one path.
                content {
                    coroutineScope.launch { sheetState.hide() }
                }
            }
        }
    }

    BackHandler(enabled = false) {
        coroutineScope.launch { sheetState.hide() }
    }

    // The effect restarts on every change of the settled sheet value and cancels the previous run,
    // including a pending delay.
    LaunchedEffect(sheetState.currentValue) {
        when (sheetState.currentValue) {
            // Hidden occurs twice: at first composition, when the sheet has never opened, and
            // after closing.
            SheetValue.Hidden -> {
                if (isSheetOpen.value) {
                    // The view is removed before onDismiss, so a caller that opens a new sheet
                    // from onDismiss does not see this one still attached.
                    group.removeView(view)
                    onDismiss()
                } else {
                    // Opens the sheet shortly after it was first composed
                    delay(timeMillis = 100L)
                    // The flag is set before show suspends, so the next Hidden state is treated as
                    // a close, even if show is interrupted.
                    isSheetOpen.value = true
                    sheetState.show()
                }
            }

            else -> {
                // Any other settled value is only logged, tagged with the host group's class name.
                Logger.log(viewTag, "Bottom sheet ${sheetState.currentValue} state")
            }
        }
    }
}
