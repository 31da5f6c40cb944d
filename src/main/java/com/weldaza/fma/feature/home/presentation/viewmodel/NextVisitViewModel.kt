/*
 * Drives the next-visit card. bindParams publishes the state into the card's LiveData at once,
 * then starts loadSite. loadSite fills siteId and locationName from the selected gym, reformats
 * the date and time, and may pick the card's action. Check-in, cancellation and invite links all
 * read siteId and locationName, so calls made before loadSite finishes use 0 and an empty name.
 * Each handler reads the last bound visitState and does nothing when none is bound. Taps flow out
 * as events; actionProgressVisible guards the action, and toggleActive and toggleLoading guard the
 * cancel flow until refresh releases it.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.R
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.book.domain.interactor.ShortLinkInteractor
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.BookingPresentation
import com.weldaza.fma.feature.home.presentation.NextVisitState
import com.weldaza.fma.feature.home.presentation.VisitStateUi
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.profile.domain.interactor.CancelAppointmentFlow
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.video.VideoPlayerFragmentArgs
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.feature.video.presentation.VideoPlayerView
import deeplink.DeepLinkRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import request.CancelAppointmentParam
import request.CancelClassParam
import request.ShortLinkRequest
import request.SignInRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The home card of the client's next (or current) visit. [bindParams] fills the card from a
 * [NextVisitState]; the card's taps come back as events: opening the visit, its action (check in,
 * or join the livestream), the cancel toggle, and sharing the visit with a friend.
 *
 * [inviteFriendAllowed] is whether the studio and the location allow inviting a friend (HomeViewModel
 * passes the value current when the card is made).
 */
class NextVisitViewModel(
    private val getSiteSettings: GetSiteSettings,
    private val getGymSettings: GetGymSettings,
    private val signInClient: SignInClient,
    private val cancelClass: CancelClass,
    private val cancelAppointment: CancelAppointmentFlow,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val deepLinkRepository: DeepLinkRepository,
    private val getShortenedLink: ShortLinkInteractor,
    private val inviteFriendAllowed: Boolean,
    private val getSelectedGymInfo: GetSelectedGymInfo,
) : ViewModel() {

    /**
     * The state last given to bindParams; every handler starts from it.
     */
    val visitState = MutableLiveData<NextVisitState>()
    val logoUrl = MutableLiveData<String>()
    val logoVisible = MutableLiveData(false)
    val avatarVisible = MutableLiveData(false)
    /**
     * The details line's two parts, first the date text and then the time. They hold the bound
     * values until loadSite formats its own.
     */
    val detailsPrefix = MutableLiveData<String>()
    val detailsSuffix = MutableLiveData<String>()
    val visitStatus = MutableLiveData<VisitStateUi.VisitStateItem>()
    val statusVisible = MutableLiveData(false)
    val topComposeVisible = MutableLiveData(false)
    val bottomComposeForced = MutableLiveData(false)
    /**
     * True while the action runs; it both shows progress and blocks a second tap.
     */
    val actionProgressVisible = MutableLiveData(false)

    /** True while a cancellation is asked for or running; the toggle then shows its progress. */
    val toggleActive = MutableLiveData(false)
    /**
     * True from the moment a cancellation request starts until refresh.
     */
    val toggleLoading = MutableLiveData(false)

    // The card's layout observes these three as mediators.
    val actionTextRes = MediatorLiveData(0)
    /**
     * Has no value until bindParams, and the state's icon may be null.
     */
    val actionIconRes = MediatorLiveData<Int>()
    val bottomComposeVisible = MediatorLiveData(false)

    /** The same as [visitState]: the visit the card shows. */
    val nextVisit: LiveData<NextVisitState> get() = visitState

    /** True once the visit was cancelled from the card: it is booked no longer. */
    val bookedState = MutableLiveData<Boolean?>(null)

    /** The client's place on the class's waitlist; null when the visit holds a spot. */
    val statusState = MutableLiveData<Int?>(null)

    /** Whether the card offers to invite a friend: a booked visit where inviting is allowed. */
    val isBookedState = MutableLiveData(false)

    /** Whether the running cancellation falls inside the studio's late-cancel window. */
    var lateCancellation = false
        /**
         * Set only by cancel, and kept after the cancellation ends.
         */
        private set

    // The site the visit is at, and its location's name, as the selected gym gives them.
    private var siteId: Long = 0
    /**
     * Shown as the subtitle of the share text built by classSchedule.
     */
    private var locationName: String = ""

    private val nextVisitEvents = SingleLiveEvent<VideoPlayerFragmentArgs>()
    private val bookEvents = SingleLiveEvent<BookEvent>()
    private val cancelEvents = SingleLiveEvent<CancelEvent>()
    private val visitEvents = SingleLiveEvent<VisitEvent>()
    private val deepLinkEvents = SingleLiveEvent<DeepLinkEvent>()

    /** The livestream to play, once its link is built. */
    fun nextVisitEvents(): LiveData<VideoPlayerFragmentArgs> = nextVisitEvents

    /** Taps on the card: open the booked class or appointment. */
    fun bookEvents(): LiveData<BookEvent> = bookEvents

    /** The cancel flow: the options to show, then its outcome. */
    fun cancelEvents(): LiveData<CancelEvent> = cancelEvents

    /** The outcome of a check-in from the card. */
    fun visitEvents(): LiveData<VisitEvent> = visitEvents

    /** Each link the visit was shared with. */
    fun deepLinkEvents(): LiveData<DeepLinkEvent> = deepLinkEvents

    /**
     * Resets every per-visit flag, so rebinding clears any earlier action progress, cancel state
     * or check-in status on the card.
     */
    fun bindParams(state: NextVisitState) {
        visitState.value = state
        logoUrl.value = state.logoUrl
        logoVisible.value = !state.logoUrl.isNullOrBlank()
        avatarVisible.value = !state.avatarUrl.isNullOrBlank()
        detailsPrefix.value = state.dateText
        detailsSuffix.value = state.timeText
        visitStatus.value = state.status
        actionTextRes.value = state.actionTextRes
        actionIconRes.value = state.actionIconRes
        bottomComposeVisible.value = state.showOffer
        actionProgressVisible.value = false
        statusVisible.value = state.status != null
        toggleActive.value = false
        toggleLoading.value = false
        // Set to false rather than left null, so observers see a bound visit as not yet cancelled.
        bookedState.value = false
        statusState.value = state.waitlistPosition
        // For example, inviting allowed with a held spot gives true; any waitlisted visit gives
        // false.
        isBookedState.value = inviteFriendAllowed && !state.isWaitlist
        // Runs asynchronously, so the date, time and action may change after bindParams returns.
        viewModelScope.launch { loadSite(state) }
    }

    /**
     * The site and location of the selected gym, the visit's date and time, and the
     * check-in action when the gym lets clients check in from the app to a held spot (a
     * livestreamed visit is joined instead).
     */
    private suspend fun loadSite(state: NextVisitState) {
        // A failed lookup is treated like no gym: site 0 and an empty location name.
        val gym = runCatching { getSelectedGymInfo.fetchSelectedGymInfo() }.getOrNull()
        siteId = gym?.siteId ?: 0
        locationName = gym?.contactInfo?.name.orEmpty()
        // The visit's start is already the studio's wall-clock time, read in the device's zone.
        state.startDateTime?.let { start ->
            detailsPrefix.value = format(start, DATE_PATTERN, TimeZone.getDefault())
            detailsSuffix.value = format(start, TIME_PATTERN, TimeZone.getDefault())
        }
        // Only a state without its own action gets one here. A livestream link takes precedence
        // over check-in. Check-in needs the gym setting, a cancellable visit and a held spot, and
        // a failed settings read counts as check-in off.
        if (state.actionTextRes == 0) {
            val checkIn = runCatching { getGymSettings.asSuspending().isCheckInEnabled }.getOrDefault(false)
            actionTextRes.value = when {
                !state.livestreamUrl.isNullOrBlank() -> R.string.home_visit_join_livestream
                checkIn && state.cancellable && !state.isWaitlist -> R.string.home_visit_check_in
                else -> 0
            }
        }
    }

    /**
     * Formats in the device's locale. DATE_PATTERN gives the short weekday, short month and day;
     * TIME_PATTERN gives a 12-hour time with an AM/PM marker.
     */
    private fun format(date: Date, pattern: String, zone: TimeZone): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = zone }.format(date)

    fun onVisitClicked() {
        val state = visitState.value ?: return
        // Appointments and classes open different screens, chosen by isAppointment.
        bookEvents.value = if (state.isAppointment) BookEvent.OpenAppointment(state) else BookEvent.OpenClass(state)
    }

    /** The card's action: join the livestream, or check in; its progress shows until it ends. */
    fun onActionClicked() {
        val state = visitState.value ?: return
        // With no action, or one already running, the tap is ignored, which prevents double
        // check-ins.
        if (actionTextRes.value == 0 || actionProgressVisible.value == true) return
        actionProgressVisible.value = true
        viewModelScope.launch {
            val url = state.livestreamUrl
            if (!url.isNullOrBlank()) {
                // The stream's URL gets a nonce before it is played. If building it fails, no
                // event is sent and only the progress is cleared.
                runCatching { buildUriWithNonce(url) }.onSuccess { uri ->
                    nextVisitEvents.value = VideoPlayerFragmentArgs(
                        VideoPlayerView(
                            videoId = state.visitId.toString(),
                            videoTitle = state.title.orEmpty(),
                            instructor = "",
                            durationSeconds = 0,
                            videoPlaybackUrl = uri.toString(),
                            thumbnailUrl = state.logoUrl,
                            aspectRatio = LIVESTREAM_ASPECT_RATIO,
                        )
                    )
                }
            } else {
                // Checks in with siteId as loaded; before loadSite completes, the site is sent as
                // "0".
                runCatching { signInClient(SignInRequest(siteId.toString(), state.visitId)) }
                    .onSuccess {
                        visitStatus.value = VisitStateUi.VisitStateItem(R.string.home_visit_checked_in)
                        statusVisible.value = true
                        // Clearing the action hides it and makes later taps return early at the
                        // guard above.
                        actionTextRes.value = 0
                        visitEvents.value = VisitEvent.CheckedIn(state)
                    }
                    .onFailure { visitEvents.value = VisitEvent.CheckInFailed(state, it) }
            }
            // Runs after either branch, because runCatching keeps a failure from ending the
            // coroutine first.
            actionFinished()
        }
    }

    /**
     * Public so the screen can also clear the progress.
     */
    fun actionFinished() {
        actionProgressVisible.value = false
    }

    /** The cancel toggle: asks the screen for the cancel options of a visit that can be cancelled. */
    fun onToggleClicked() {
        val state = visitState.value ?: return
        // Ignored for visits that cannot be cancelled, and while a cancellation is already asked
        // for or running.
        if (!state.cancellable || toggleActive.value == true) return
        toggleActive.value = true
        cancelEvents.value = CancelEvent.ShowOptions(state)
    }

    /** The cancellation was confirmed: the visit is cancelled (a class, or an appointment). */
    fun cancel(isLateCancellation: Boolean) {
        val state = visitState.value ?: return
        lateCancellation = isLateCancellation
        // Also covers cancel being called without onToggleClicked first.
        if (toggleActive.value != true) toggleActive.value = true
        toggleLoading.value = true
        // A site id of 0 (not yet loaded) becomes null. The appointment call then gets no site,
        // and the class call gets an empty string.
        val site = siteId.takeIf { it > 0 }?.toString()
        val flow = if (state.isAppointment) {
            cancelAppointment(CancelAppointmentParam(state.visitId, site))
        } else {
            cancelClass(CancelClassParam(site.orEmpty(), state.visitId, state.isWaitlist))
        }
        viewModelScope.launch {
            // An error from either flow reports Failed with that error and releases the toggle.
            flow.catch { error ->
                cancelEvents.value = CancelEvent.Failed(state, error)
                refresh()
            }.collect { cancelled ->
                if (cancelled) {
                    // Marks the visit cancelled and withdraws the invite offer.
                    bookedState.value = true
                    isBookedState.value = false
                    cancelEvents.value = CancelEvent.Cancelled(state, isLateCancellation)
                } else {
                    // The call completed without cancelling, so Failed is sent with no error.
                    cancelEvents.value = CancelEvent.Failed(state, null)
                }
                // Every emission releases the toggle, whatever its result.
                refresh()
            }
        }
    }

    /** The cancellation ended (done, dismissed or failed): the toggle is released. */
    fun refresh() {
        // Clears both flags, which re-enables onToggleClicked.
        toggleLoading.value = false
        toggleActive.value = false
    }

    /** The link that invites a friend to the visit, from [firstName], in the preview's colours. */
    fun scheduleLink(firstName: String, lightMode: Int, darkMode: Int): String {
        // With nothing bound, the link is empty.
        val state = visitState.value ?: return ""
        // Appointments are linked by location and visit id, classes by class id and waitlist flag.
        // Both use siteId from loadSite.
        return if (state.isAppointment) {
            deepLinkRepository.appointmentInvite(siteId, state.locationId, state.visitId, firstName, lightMode, darkMode)
        } else {
            deepLinkRepository.classInvite(siteId, state.classId, state.isWaitlist, firstName, lightMode, darkMode)
        }
    }

    /** [scheduleLink], shortened (the long link when it could not be shortened). */
    fun scheduleFlow(firstName: String, lightMode: Int, darkMode: Int): Flow<String> {
        // The long link is built now, from the visit bound at call time.
        val link = scheduleLink(firstName, lightMode, darkMode)
        // Nothing is requested or shared until the caller collects the flow. Each collected value
        // is also posted as a Share event for the bound visit.
        return getShortenedLink(ShortLinkRequest(link))
            .map { it ?: link }
            .onEach { shared -> visitState.value?.let { deepLinkEvents.value = DeepLinkEvent.Share(it, shared) } }
    }

    /** The visit as the share text tells of it, with [link] to open it. */
    fun classSchedule(link: String): BookingPresentation {
        // Reads the details line as currently shown, so after loadSite it carries the reformatted
        // date and time. With nothing bound, the title is empty and the visit counts as not
        // waitlisted.
        val state = visitState.value
        return BookingPresentation(
            title = state?.title.orEmpty(),
            subTitle = locationName,
            date = detailsPrefix.value.orEmpty(),
            time = detailsSuffix.value.orEmpty(),
            isWaitList = state?.isWaitlist == true,
            appLink = link,
        )
    }

    private companion object {
        const val DATE_PATTERN = "EEE, MMM d"
        const val TIME_PATTERN = "h:mm a"
        /**
         * Used as the aspect ratio of every livestream handed to the player.
         */
        const val LIVESTREAM_ASPECT_RATIO = 16f / 9f
    }
}
