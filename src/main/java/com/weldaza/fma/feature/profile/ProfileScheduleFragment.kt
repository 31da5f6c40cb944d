/*
 * Shows a list of the user's scheduled visits and routes each row action to navigation,
 * cancellation, rating or livestream handling. onViewCreated binds the layout and builds the
 * adapter with four click lambdas. It then observes loading, visit results, livestream events and
 * user changes, and several of these call fetchVisits again. A deep-link object id waits in the
 * arguments until the first successful visit list arrives, and is then used once to open the
 * rate-and-review dialog. A cancel goes through a confirmation dialog and then a per-call LiveData
 * whose result removes the row or shows an error, with analytics recorded at attempt, error and
 * success.
 */
package com.weldaza.fma.feature.profile

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.domain.AttendanceStatus
import com.weldaza.fma.core.domain.LivestreamSource
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.performancemetrics.presentation.state.PerformanceMetricsScreenArgs
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.BookingDetailsState
import com.weldaza.fma.feature.profile.presentation.ProfileScheduleEvent
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.weldaza.fma.feature.profile.presentation.VisitActionState as VisitEntityPresentationState
import com.weldaza.fma.util.CheckInHelper
import com.weldaza.fma.views.fragments.dialogs.RateReviewDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mindbodyonline.contracts.interfaces.TaskCallback
import com.mindbodyonline.domain.ProgramType
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import domain.extensions.isPaidPlan
import app.databinding.FragmentScheduleBinding
import app.analytics.AnalyticsConstants
import app.analytics.trackBookingEvent
import app.analytics.trackCartEvent
import tracking.AnalyticsEventName
import tracking.CancellationType
import customtabs.branded
import logging.Logger
import errors.ToastHelper
import dialog.DialogMessage
import schedulestate.matchesVisitId
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileScheduleFragment : Fragment(R.layout.fragment_schedule) {

    /**
     * The schedule view model is scoped to this fragment, while the user view model comes from the
     * host activity's scope and is shared with other screens observing the same user.
     */
    private val scheduleViewModel: ProfileScheduleViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()

    /**
     * Nullable because it exists only between onViewCreated and view teardown; scrollToTop reads
     * it with safe calls, so it does nothing when there is no view.
     */
    private var binding: FragmentScheduleBinding? = null
    /**
     * Assigned in onViewCreated; every handler that reads it (row clicks, cancel results, rating
     * callbacks) can only run after that point.
     */
    private lateinit var visitAdapter: ProfileScheduleVisitAdapter
    /**
     * True while a deep-linked object id is still waiting for the visit list; onVisitsChanged
     * clears it on the first successful result, whether or not a visit matched.
     */
    private var pendingObjectOpen = false

    companion object {
        private const val EXTRA_OBJECT_ID = "objectId"

        /**
         * Builds the fragment from an optional deep-link Uri. For example, "?objectId=42" stores
         * 42L under EXTRA_OBJECT_ID, while "?objectId=abc", a missing parameter or a null Uri
         * leaves the bundle empty.
         */
        fun newInstance(deepLinkDataUri: Uri?): Fragment {
            val objectId = deepLinkDataUri?.getQueryParameter(EXTRA_OBJECT_ID)

            return ProfileScheduleFragment().apply {
                arguments = Bundle().apply {
                    // A non-numeric objectId query parameter is ignored, so no object is opened.
                    objectId?.toLongOrNull()?.let { putLong(EXTRA_OBJECT_ID, it) }
                }
            }
        }
    }

    /**
     * Refetches every time the fragment becomes visible again. On first display onStart runs after
     * onViewCreated, so that show issues this fetch in addition to the one at the end of
     * onViewCreated.
     */
    override fun onStart() {
        super.onStart()
        scheduleViewModel.fetchVisits()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentScheduleBinding.bind(view).apply {
            // Bundle.getLong returns 0L for a missing key, so an absent id and an id of 0 both
            // leave nothing pending. With no arguments bundle at all the comparison is null != 0L,
            // which is true; onVisitsChanged then finds no id and only clears the flag.
            pendingObjectOpen = arguments?.getLong(EXTRA_OBJECT_ID) != 0L

            // The adapter starts empty and is filled by the visits observer. The four listener
            // lambdas are property initializers, so they are already set when the fragment is
            // constructed, before this runs.
            visitAdapter = ProfileScheduleVisitAdapter(view.context, emptyList()).apply {
                setListeners(visitClickListener, visitActionItemClicked, exploreActionItemClicked, viewMetricsClickListener)
            }
            scheduleList.adapter = visitAdapter

            // Pull-to-refresh only triggers a fetch; the spinner is stopped by the loading
            // observer below, not here.
            swipeRefreshLayout.setOnRefreshListener { scheduleViewModel.fetchVisits() }

            // While loading the list is hidden and the refresh spinner shown. Once loading is
            // false the list is visible again and the spinner stops.
            scheduleViewModel.loading.observe(viewLifecycleOwner, Observer { loading ->
                scheduleList.visibility = if (loading) View.GONE else View.VISIBLE
                swipeRefreshLayout.isRefreshing = loading
            })

            // Success replaces the whole adapter contents and Failure goes to showError. Any other
            // Result2 state is ignored, so the previous rows stay on screen.
            scheduleViewModel.visits.observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Result2.Success -> onVisitsChanged(it.value)
                    is Result2.Failure -> showError(it.error)
                    else -> {}
                }
            })

            // These events come back from processLivestreamUrl, started in openLivestream: a ready
            // Uri opens a custom tab, while ended or too-early streams show a plain message
            // dialog.
            scheduleViewModel.actions.observe(viewLifecycleOwner, Observer { action ->
                when (action) {
                    is ProfileScheduleEvent.LivestreamReady -> launchLivestream(action.uri)
                    ProfileScheduleEvent.LivestreamEnded -> showMessageDialog(getString(R.string.live_stream_ended))
                    ProfileScheduleEvent.LivestreamTooEarly -> showMessageDialog(getString(R.string.live_stream_too_early))
                    else -> {}
                }
            })

            // LiveData delivers its current value to a new observer, so if an identity is already
            // set this also fetches right after the view is created; any later identity change
            // reloads the schedule.
            userViewModel.userIdentity.observe(viewLifecycleOwner, Observer {
                scheduleViewModel.fetchVisits()
            })

            // Only a true value causes a reload; false emissions are ignored.
            userViewModel.refresh.observe(viewLifecycleOwner, Observer { refresh ->
                if (refresh) {
                    scheduleViewModel.fetchVisits()
                }
            })

            scheduleViewModel.fetchVisits()
        }
    }

    /**
     * Switches the host activity's bottom navigation to the book tab. If the activity has no view
     * with that id, or it is not a BottomNavigationView, nothing happens.
     */
    private fun selectExploreTab() {
        requireActivity().findViewById<View>(R.id.bottom_navigation)?.let { it as? BottomNavigationView }?.also {
            it.selectedItemId = R.id.navigation_book
        }
    }

    /**
     * Public so the host can scroll the list back to the top; without a view the safe calls make
     * it a no-op.
     */
    fun scrollToTop() {
        binding?.scheduleList?.smoothScrollToPosition(0)
    }

    /**
     * Replaces all rows, then handles a pending deep-link id once. The flag is cleared and the id
     * removed from the arguments before matching, so a recreated view reads 0L and won't reopen
     * the dialog. The dialog opens only when exactly one visit matches: for id 42 with matches []
     * or [a, b], nothing is shown.
     */
    private fun onVisitsChanged(presentationState: List<VisitEntityPresentationState>) {
        visitAdapter.clear()
        visitAdapter.addItems(presentationState)

        if (pendingObjectOpen) {
            pendingObjectOpen = false
            arguments?.getLong(EXTRA_OBJECT_ID)?.let { objectId ->
                arguments?.remove(EXTRA_OBJECT_ID)
                presentationState.filter { item ->
                    item.matchesVisitId(objectId)
                }.also { visits ->
                    if (visits.size == 1) {
                        // The index is null, so when the rating completes the callback redraws the
                        // whole list instead of one row.
                        showRateReviewDialog(visits[0])
                    }
                }
            }
        }
    }

    /**
     * Opens the stream in a custom tab styled by branded; if the fragment is detached there is no
     * context and nothing is launched.
     */
    private fun launchLivestream(livestreamUri: Uri) {
        context?.let {
            CustomTabsIntent.Builder().branded(it).build().also { intent: CustomTabsIntent ->
                intent.launchUrl(it, livestreamUri)
            }
        }
    }

    /**
     * Appointments navigate with the site visit id, the location id and name, and the profile
     * screen id as source. Classes navigate with the class instance id and the location id. Other
     * booking types do nothing on tap.
     */
    private val visitClickListener: (VisitEntity) -> Unit = {
        when (it.details) {
            is Booking.AppointmentBooking ->
                findNavController().navigate(ProfileScheduleFragmentDirections.actionToAppointmentDetails(it.siteVisitId, it.location.siteLocationId, it.location.locationName, AnalyticsConstants.ScreenId.profile))
            is Booking.ClassBooking ->
                findNavController().navigate(ProfileScheduleFragmentDirections.actionToClassDetails((it.details as Booking.ClassBooking).classDetails.classInstanceId, it.location.siteLocationId, AnalyticsConstants.ScreenId.profile))
            else -> {}
        }
    }

    /**
     * Receives the row's action message with its adapter position. Both rate and edit open the
     * same dialog, which is prefilled when a review already exists.
     */
    private val visitActionItemClicked: (DialogMessage, Int) -> Unit = { state, index ->
        when (state) {
            is DialogMessage.Cancel -> handleCancelAction(state.cancellabilityStatus, index)
            is DialogMessage.RateAndReview -> showRateReviewDialog(index = index)
            is DialogMessage.EditReview -> showRateReviewDialog(index = index)
            is DialogMessage.OpenLivestream -> openLivestream(state.livestreamUrl, index)
            // An empty action is only logged.
            DialogMessage.EmptyMessage -> Logger.info("No action clicked")
            else -> {}
        }
    }

    /**
     * A clickable explore action switches to the book tab; NoAction is only logged.
     */
    private val exploreActionItemClicked: (ActionState) -> Unit = {
        when (it) {
            is ActionState.ClickableAction -> selectExploreTab()
            ActionState.NoAction -> Logger.info("No action clicked")
            else -> {}
        }
    }

    /**
     * Opens performance metrics for a past visit. If the visit has no metrics, the id passed is 0L
     * and the status is null.
     */
    private val viewMetricsClickListener: (BookingDetailsState) -> Unit = { previousVisitView ->
        findNavController().navigate(
            ProfileScheduleFragmentDirections.actionToPerformanceMetrics(
                PerformanceMetricsScreenArgs(
                    previousVisitView.classId,
                    previousVisitView.metrics?.id ?: 0L,
                    previousVisitView.name,
                    previousVisitView.description,
                    previousVisitView.date,
                    previousVisitView.time,
                    previousVisitView.location,
                    previousVisitView.metrics?.status
                )
            )
        )
    }

    /**
     * Opens the livestream of the visit shown at the given adapter position.
     */
    private fun openLivestream(livestreamUrl: String?, itemIndex: Int) {
        // Only rows of the action-available state carry an entity; taps on any other row type are
        // ignored. The callback redraws the row, and the resulting livestream event arrives
        // through the actions observer.
        val visitItem = visitAdapter.getItem(itemIndex) as? VisitEntityPresentationState.VisitActionAvailable

        visitItem?.let { item ->
            scheduleViewModel.processLivestreamUrl(item.entity, livestreamUrl) {
                visitAdapter.notifyItemChanged(itemIndex)
            }
        }
    }

    /*******************************************************************************************************************
     * Analytics
     */

    /**
     * Analytics tracker function for the cancel appointment events
     */
    private fun trackCancelAppointmentFailure(
        status: String,
        visitEntity: VisitEntity,
        isLate: Boolean = false,
        errorMessage: String? = null
    ) {
        // Used for attempt, error and success statuses, not only failures. The cast requires the
        // visit's details to be an AppointmentBooking and throws ClassCastException otherwise. The
        // notes flag is true when the appointment has non-empty notes, and isLate picks the late
        // or standard cancellation type.
        trackBookingEvent(
            AnalyticsConstants.EventLabel.cancelAppointment,
            BreadcrumbType.FEATURE,
            AnalyticsConstants.ScreenId.profile,
            AnalyticsConstants.ScreenViews.clientProfile,
            if (isLate) CancellationType.late else CancellationType.standard,
            status,
            errorMessage,
            2,
            visitEntity.dayOfWeekName,
            null,
            (visitEntity.details as Booking.AppointmentBooking).appointmentDetails.notes.isNotEmpty(),
            visitEntity.daysFromToday,
            null
        )
    }

    /**
     * Used for class and enrollment cancels at every stage. A paid-plan visit is reported with the
     * cancel-class label and 13; any other visit with the cancel-appointment label and 2.
     */
    private fun trackCancelClassFailure(
        status: String,
        visitEntity: VisitEntity,
        isLate: Boolean = false,
        errorMessage: String? = null
    ) {
        // Class cancels go through the booking event; its attributes have no livestream, spot or
        // enrollment keys.
        trackBookingEvent(
            if (visitEntity.isPaidPlan()) AnalyticsConstants.EventLabel.cancelClass else AnalyticsConstants.EventLabel.cancelAppointment,
            BreadcrumbType.FEATURE,
            AnalyticsConstants.ScreenId.profile,
            AnalyticsConstants.ScreenViews.clientProfile,
            if (isLate) CancellationType.late else CancellationType.standard,
            status,
            errorMessage,
            if (visitEntity.isPaidPlan()) 13 else 2,
            visitEntity.dayOfWeekName,
            null,
            null,
            visitEntity.daysFromToday,
            null
        )
    }

    /**
     * Called when the rating dialog finishes. A non-null Review marks the visit reviewed with that
     * review, while null marks it TooLate. The entity is changed in place, then only its row is
     * redrawn, or every row when no index was given, as on the deep-link path.
     */
    private inner class RateReviewCallback(
            private val entity: VisitEntity,
            private val index: Int?,
            private val fragment: ProfileScheduleFragment
    ) : TaskCallback<Review?> {
        override fun onTaskComplete(result: Review?) {
            entity.ratingState = if (result != null) FieldError.VisitReviewed(result) else FieldError.TooLate
            index?.let {
                fragment.visitAdapter.notifyItemChanged(it)
            } ?: run {
                fragment.visitAdapter.notifyDataSetChanged()
            }
        }
    }

    /*******************************************************************************************************************
     * Dialogs
     */

    private fun showMessageDialog(message: String) {
        // Uses requireContext, so it throws if called while the fragment is not attached to a
        // context.
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /******************************************************************************************************************/

    private fun handleCancelAction(cancellabilityStatusEntity: AttendanceStatus, itemIndex: Int) {
        // The cast is unchecked: the row at itemIndex must be in the action-available state or
        // this throws. For appointments, Unrecorded opens a standard cancel, Attended a late
        // cancel (isLate true), and Missed a call dialog plus an error event with no cancel; other
        // statuses do nothing.
        val visitEntityState = visitAdapter.getItem(itemIndex) as VisitEntityPresentationState.VisitActionAvailable
        val visitEntity = visitEntityState.entity

        when (visitEntity.programType) {
            ProgramType.APPOINTMENT -> {
                when (cancellabilityStatusEntity) {
                    AttendanceStatus.Unrecorded -> {
                        getString(R.string.cancel_booking_button_text).let { positiveButtonLabel ->
                            getString(2132017267, visitEntity.name).let { message ->
                                showCancelDialog(positiveButtonLabel, message, visitEntityState, visitEntity, itemIndex)
                            }
                        }
                    }
                    AttendanceStatus.Attended -> {
                        getString(2132017783).let { positiveButtonLabel ->
                            getString(R.string.class_late_cancel_message).let { message ->
                                showCancelDialog(positiveButtonLabel, message, visitEntityState, visitEntity, itemIndex, true)
                            }
                        }
                    }
                    AttendanceStatus.Missed -> {
                        showCallDialog(visitEntity.location.phoneNumber)
                        trackCancelAppointmentFailure(AnalyticsEventName.cancelError, visitEntity, false, "Cancel class error - " + "Not cancellable")
                    }
                    else -> {}
                }
            }
            ProgramType.ENROLLMENT, ProgramType.CLASS -> {
                when {
                    // A paid-plan class or enrollment always gets the leave-waitlist dialog,
                    // whatever its status, because this branch is tested first.
                    visitEntity.isPaidPlan() -> {
                        getString(R.string.leave_waitlist_button_text).let { positiveButtonLabel ->
                            getString(2132017432, visitEntity.name).let { message ->
                                showCancelDialog(positiveButtonLabel, message, visitEntityState, visitEntity, itemIndex)
                            }
                        }
                    }
                    cancellabilityStatusEntity == AttendanceStatus.Unrecorded -> {
                        getString(R.string.cancel_booking_button_text).let { positiveButtonLabel ->
                            getString(2132017398, visitEntity.name).let { message ->
                                showCancelDialog(positiveButtonLabel, message, visitEntityState, visitEntity, itemIndex)
                            }
                        }
                    }
                    cancellabilityStatusEntity == AttendanceStatus.Attended -> {
                        getString(2132017783).let { positiveButtonLabel ->
                            getString(R.string.class_late_cancel_message).let { message ->
                                showCancelDialog(positiveButtonLabel, message, visitEntityState, visitEntity, itemIndex, true)
                            }
                        }
                    }
                    // A missed class cannot be cancelled here: the user is offered a call to the
                    // location, and an error event records the attempt.
                    cancellabilityStatusEntity == AttendanceStatus.Missed -> {
                        showCallDialog(visitEntity.location.phoneNumber)
                        trackCancelClassFailure(AnalyticsEventName.cancelError, visitEntity, false, "Cancel class error - " + "Not cancellable")
                    }
                }
            }
            else -> {}
        }
    }


    /**
     * Nothing is shown if the fragment is detached. The negative button only dismisses; only the
     * positive button proceeds to onCancelConfirmed.
     */
    private fun showCancelDialog(
        positiveButtonLabel: String,
        message: String,
        visitEntityState: VisitEntityPresentationState.VisitActionAvailable,
        visitEntity: VisitEntity,
        itemIndex: Int,
        isLate: Boolean = false
    ) {
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setMessage(message)
                .setPositiveButton(positiveButtonLabel) { dialog: DialogInterface, which: Int ->
                    onCancelConfirmed(visitEntity, isLate, visitEntityState, itemIndex, dialog, which)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * Records an attempt event, then asks the view model to cancel. The lambda passed to cancel
     * redraws the row, and the returned LiveData is observed for the outcome. The observer removes
     * itself after the first value it receives, so each confirmed cancel handles exactly one
     * emission.
     */
    private fun onCancelConfirmed(
        visitEntity: VisitEntity,
        isLate: Boolean,
        visitEntityState: VisitEntityPresentationState.VisitActionAvailable,
        itemIndex: Int,
        dialog: DialogInterface,
        which: Int
    ) {
        when (visitEntity.programType) {
            ProgramType.APPOINTMENT -> {
                // Appointment Cancel Attempt
                trackCancelAppointmentFailure(AnalyticsEventName.cancelAttempt, visitEntity, isLate)
            }
            ProgramType.ENROLLMENT, ProgramType.CLASS -> {
                // Cancel class Attempt
                trackCancelClassFailure(AnalyticsEventName.cancelAttempt, visitEntity, isLate)
            }
            else -> {
            }
        }

        scheduleViewModel.cancel(visitEntity) {
            visitAdapter.notifyItemChanged(itemIndex)
        }.also { cancelVisitLiveData ->
            cancelVisitLiveData.observe(viewLifecycleOwner, Observer { h ->
                if (h is Result2.Failure) {
                    // Server errors are replaced by a generic ApplicationException so showError
                    // shows a dialog with the common message rather than the server's; every other
                    // error is passed on as is.
                    if (h.error is ServerException) {
                        showError(
                            ApplicationException(getString(R.string.common_error_message))
                        )
                    } else {
                        showError(h.error)
                    }

                    when (visitEntity.programType) {
                        ProgramType.CLASS, ProgramType.ENROLLMENT -> {
                            // Class Cancel Failed
                            trackCancelClassFailure(
                                AnalyticsEventName.cancelError,
                                visitEntity,
                                isLate,
                                "Cancel ${visitEntity.programType.name} error - ${h.error.message}"
                            )
                        }
                        ProgramType.APPOINTMENT -> {
                            // Appointment Cancel Failed
                            trackCancelAppointmentFailure(
                                AnalyticsEventName.cancelError,
                                visitEntity,
                                isLate,
                                "Cancel ${visitEntity.programType.name} error - ${h.error.message}"
                            )
                        }
                        else -> {
                        }
                    }
                } else if (h is Result2.Success) {
                    // The row is removed from the adapter's data before notifyItemRemoved, the
                    // order RecyclerView needs to animate the removal. itemIndex is the position
                    // captured when the action was tapped.
                    userViewModel.refreshUser(true)
                    visitAdapter.removeVisit(itemIndex)
                    visitAdapter.notifyItemRemoved(itemIndex)

                    when (visitEntity.programType) {
                        ProgramType.CLASS, ProgramType.ENROLLMENT -> {
                            // Class Cancel Success
                            trackCancelClassFailure(AnalyticsEventName.cancelSuccess, visitEntity, isLate)
                            // A stored check-in is cancelled only when the development flag is on
                            // and the visit is a class booking.
                            if (DevelopmentFlags.LOCATION_GATED_CONSUMER_CHECK_IN.isEnabled && visitEntity.details is Booking.ClassBooking) {
                                CheckInHelper.cancelCheckIn(
                                    requireContext(),
                                    (visitEntity.details as Booking.ClassBooking).classDetails.classId.toInt(),
                                    visitEntity.location.siteLocationId
                                )
                            }
                        }
                        ProgramType.APPOINTMENT -> {
                            // Appointment Cancel Success
                            trackCancelAppointmentFailure(AnalyticsEventName.cancelSuccess, visitEntity, isLate)
                        }
                        else -> {
                        }
                    }
                }

                // Removes every observer this view lifecycle has on the LiveData, including this
                // one.
                cancelVisitLiveData.removeObservers(viewLifecycleOwner)
            })
        }
    }

    /**
     * Offers to call the location with the number shown in the message; cancel just closes the
     * dialog.
     */
    private fun showCallDialog(phoneNumber: String) {
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setMessage(getString(R.string.call_studio_dialog_message, phoneNumber))
                .setPositiveButton(R.string.call_studio_dialog_positive) { dialog: DialogInterface?, which: Int -> dialPhone(phoneNumber, dialog, which) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * ACTION_DIAL opens a dialer with the number filled in and does not place the call. When no
     * app can handle it, a short toast is shown instead of crashing.
     */
    private fun dialPhone(phoneNumber: String, dialog: DialogInterface?, which: Int) {
        Intent().let {
            it.action = Intent.ACTION_DIAL
            it.data = Uri.parse("tel: $phoneNumber")
            try {
                startActivity(it)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), R.string.contact_us_no_app, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * An explicit state wins; if it is not action-available the method returns without trying the
     * index. With no state, the index picks the adapter row, and if the index is null or that row
     * is not action-available nothing is shown. An existing review is passed in so the dialog can
     * edit it, and the dialog is shown only while an activity is attached.
     */
    private fun showRateReviewDialog(visitEntityState: VisitEntityPresentationState? = null, index: Int? = null) {
        val visitEntity = visitEntityState?.let {
            (it as? VisitEntityPresentationState.VisitActionAvailable)?.entity ?: return
        } ?: run {
            if (index == null) return
            (visitAdapter.getItem(index) as? VisitEntityPresentationState.VisitActionAvailable)?.entity
                ?: return
        }

        val callback = RateReviewCallback(visitEntity, index, this@ProfileScheduleFragment)
        RateReviewDialog.newInstance(visitEntity, (visitEntity.ratingState as? FieldError.VisitReviewed)?.rating).also {
            it.setCallback(callback)
            activity?.let { activity ->
                it.show(activity.supportFragmentManager, "RateReviewDialog")
            }
        }
    }

    /**
     * Every error is logged. ApplicationException messages are shown in a dialog; other errors
     * become a toast, and only while the fragment is visible.
     */
    private fun showError(error: Throwable) {
        Logger.error(error, "Something went wrong")
        if (error is ApplicationException) {
            showMessageDialog(error.message ?: "")
        } else if (isVisible) {
            ToastHelper.show(activity, error)
        }
    }
}

/** The weekday the visit falls on, as cancel events report it; null for an undated visit. */
private val VisitEntity.dayOfWeekName: String?
    get() = (dateTime as? ScheduleSpan.DateTimeRange)?.startDateTime?.dayOfWeek?.name

/** How many days from today the visit starts, as cancel events report it. */
private val VisitEntity.daysFromToday: Int
    get() = java.time.temporal.ChronoUnit.DAYS.between(
        java.time.LocalDate.now(),
        when (val span = dateTime) {
            is ScheduleSpan.UndatedSpan -> span.startDate
            is ScheduleSpan.DateTimeRange -> span.startDateTime.toLocalDate()
        }
    ).toInt()
