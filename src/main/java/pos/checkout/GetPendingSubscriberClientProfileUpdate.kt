/*
 * Books one enrollment in the lifecycle owner's coroutine scope. The required-info check runs
 * first, and its answer picks one of four results: missing profile fields, missing billing info, a
 * booking outcome or an error. Each result is built as a function of the Listener and passed to
 * deliver, which runs it at once or parks it in pendingResult while the screen is paused, absent
 * or released. resume runs a parked result once, and isEnrolling keeps a second enroll from
 * starting until the first finishes.
 */
package pos.checkout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import clientstate.RequiredInfoResult
import com.weldaza.fma.core.domain.Outcome
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookEnrollment
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.model.ClassSchedule
import credentials.CredentialsManager
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import params.RequiredInfoRequest
import profile.SiteSettings

/**
 * Books an enrollment for the enrollment detail screen: first checks that the client's profile is
 * complete and that a card is on file where the site requires one, then books it, and tells the
 * [Listener] how it went. A result that comes while the screen is paused waits for [resume].
 */
class GetPendingSubscriberClientProfileUpdate(
    private val lifecycleOwner: LifecycleOwner,
    private val credentialsManager: CredentialsManager,
    private var view: Listener?,
    private val viewModel: ScheduleEnrollmentDetailViewModel,
) : BasePresenter(), KoinComponent {

    /** The screen's side of an enrollment booking. */
    interface Listener {
        fun onError(exc: Exception)

        /** Booked ([Outcome.Empty]), payment required ([Outcome.Cancelled]) or refused ([Outcome.Error]). */
        fun onEnrollmentResult(classSchedule: ClassSchedule, outcome: Outcome)

        fun onMissingBillingInfo()

        fun onMissingProfileFields(siteSettings: SiteSettings)
    }

    /**
     * Both use cases are resolved from Koin on first access.
     */
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo by inject()
    private val bookEnrollment: BookEnrollment by inject()

    /** True from [enroll] until its result is known. */
    var isEnrolling: Boolean = false
        private set

    /**
     * Set by pause and cleared by resume; while it is set, results are parked instead of shown.
     */
    private var isPaused = false
    /**
     * Holds at most one parked result, and a newer one replaces it.
     */
    private var pendingResult: ((Listener) -> Unit)? = null

    fun setView(view: Listener) {
        this.view = view
    }

    /** Checks the client's required info, then books [classSchedule] for them (once at a time). */
    fun enroll(classSchedule: ClassSchedule) {
        // A second call while one is running is ignored, not queued.
        if (isEnrolling) return
        isEnrolling = true
        lifecycleOwner.lifecycleScope.launch {
            // The result is built as a function so that its delivery can wait until a listener can
            // take it.
            val result: (Listener) -> Unit = try {
                val requiredInfo = getSubscriberClientHasRequiredInfo(RequiredInfoRequest())
                when {
                    !requiredInfo.isProfileComplete -> missingProfile(requiredInfo)
                    // Profile completeness is checked first, so a client missing both profile
                    // fields and a card hears only about the profile.
                    !requiredInfo.hasCardOnFileIfRequired -> Listener::onMissingBillingInfo
                    else -> {
                        val outcome = bookEnrollment(BookEnrollment.Request(classSchedule.id.toString()))
                        // A booked outcome marks the schedule unavailable in place, so the
                        // caller's ClassSchedule object reflects the booking.
                        if (outcome is Outcome.Empty) classSchedule.isAvailable = false
                        val booked: (Listener) -> Unit = { listener -> listener.onEnrollmentResult(classSchedule, outcome) }
                        booked
                    }
                }
            } catch (e: Exception) {
                { listener -> listener.onError(e) }
            }
            // The flag is cleared before delivery, so a listener that reacts by enrolling again is
            // not turned away.
            isEnrolling = false
            deliver(result)
        }
    }

    private fun missingProfile(requiredInfo: RequiredInfoResult): (Listener) -> Unit {
        // Both field lists hold the missing fields; the client may edit them only when the site
        // lets a profile be created and someone is logged in.
        val settings = SiteSettings(
            requiredFields = requiredInfo.missingFields,
            missingFields = requiredInfo.missingFields,
            isEditable = requiredInfo.canCreateProfile && credentialsManager.isLoggedIn(),
        )
        return { listener -> listener.onMissingProfileFields(settings) }
    }

    private fun deliver(result: (Listener) -> Unit) {
        val listener = view
        // A released presenter still keeps the result, which can then reach a view only through a
        // later resume.
        if (isPaused || listener == null || isReleased) {
            pendingResult = result
        } else {
            result(listener)
        }
    }

    fun pause() {
        isPaused = true
    }

    /** Hands over a result that came while paused. */
    fun resume() {
        isPaused = false
        // With nothing parked or no view yet, any parked result stays for a later resume.
        val result = pendingResult ?: return
        val listener = view ?: return
        // The result is cleared before it runs, so it is handed over only once.
        pendingResult = null
        result(listener)
    }
}
