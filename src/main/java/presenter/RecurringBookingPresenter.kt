/*
 * Drives a recurring class sign-up in the lifecycle owner's scope through two independent jobs.
 * loadSchedule fetches the class's schedule, and bookClasses checks the client's required info and
 * then books the given dates. Each job builds its result as a function of the Callback and passes
 * it to deliver, which runs it or queues it while paused, without a view or once released. The
 * loading and booking flags make isBusy true during either job and keep a second booking from
 * starting. getPlannedDates uses no presenter state and yields the kind of date list bookClasses
 * takes.
 */
package presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.mindbodyonline.domain.ClassTypeObject
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.book.data.ClassScheduleService
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.model.AddClientsToClassesResponse
import com.weldaza.fma.model.ClassSchedule
import credentials.CredentialsManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import params.RequiredInfoRequest
import pos.checkout.BasePresenter
import profile.SiteSettings
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Date
import java.util.Locale

/**
 * Books a class again and again (a recurring sign-up): loads the schedule the class belongs to, works
 * out the dates a repeat choice yields ([getPlannedDates]), checks that the client's profile is
 * complete and a card is on file where the site asks for one, then books the client into the
 * schedule's classes on those dates. Results reach the [Callback]; one that comes while the screen
 * is paused waits for [resume].
 */
class RecurringBookingPresenter(
    private val lifecycleOwner: LifecycleOwner,
    private val credentialsManager: CredentialsManager,
    private var view: Callback?,
) : BasePresenter(), KoinComponent {

    /** The screen's side of a recurring sign-up. */
    interface Callback {
        fun onLoadError(ex: Exception)

        fun onBookingFailed(e: Exception)

        /** The schedule changed (some classes were booked, others not): load it again. */
        fun refreshSchedule()

        fun onScheduleLoaded(newClassSchedule: ClassSchedule)

        /** The booking went through the server: [classIds] asked for, [waitFlag] when any only waits. */
        fun onClassesBooked(classIds: Array<Int>, waitFlag: Boolean, addClientsToClassesResponse: AddClientsToClassesResponse)

        fun onBillingInfoMissing()

        fun onProfileIncomplete(siteSettings: SiteSettings)
    }

    private val service: ClassScheduleService by inject()
    private val session: ClassBookingSession by inject()
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo by inject()

    /**
     * Remembered even when null, so reload repeats the last request exactly.
     */
    private var classType: ClassTypeObject? = null
    private var loading = false
    private var booking = false
    private var isPaused = false
    /**
     * Every result that arrives while it cannot be delivered is queued, and all of them run in
     * order on resume.
     */
    private var pendingResults = mutableListOf<(Callback) -> Unit>()

    /** True while the schedule loads or a booking runs. */
    fun isBusy(): Boolean = loading || booking

    fun setView(view: Callback) {
        this.view = view
    }

    /** Loads the schedule [classType] belongs to. */
    fun loadSchedule(classType: ClassTypeObject?) {
        this.classType = classType
        // A null class type is stored, but nothing loads and loading stays false.
        classType ?: return
        loading = true
        lifecycleOwner.lifecycleScope.launch {
            val result: (Callback) -> Unit = try {
                // The site id comes from the session, and the class type's id is widened to Long
                // for the service.
                val schedule = service.getClassSchedule(session.siteId(), classType.id.toLong()).toClassSchedule()
                val loaded: (Callback) -> Unit = { it.onScheduleLoaded(schedule) }
                loaded
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                { it.onLoadError(e) }
            }
            loading = false
            deliver(result)
        }
    }

    /** Loads the schedule of the last class again. */
    fun reload() = loadSchedule(classType)

    /**
     * Books the client into the classes of schedule [scheduleId] (of class description [classId]) on
     * [plannedDates], between [startDate] and [endDate]; once at a time.
     */
    fun bookClasses(
        credentials: CredentialsManager,
        plannedDates: List<Date>,
        startDate: Date,
        endDate: Date,
        classId: Int?,
        scheduleId: Long,
    ) {
        // A call while a booking is running is ignored.
        if (booking) return
        booking = true
        lifecycleOwner.lifecycleScope.launch {
            val result: (Callback) -> Unit = try {
                val requiredInfo = getSubscriberClientHasRequiredInfo(RequiredInfoRequest())
                // Checks run in order (profile, then billing, then dates), and only the first one
                // that fails is reported.
                when {
                    !requiredInfo.isProfileComplete -> {
                        // isEditable uses the credentials passed to this call, not the ones the
                        // presenter was built with.
                        val settings = SiteSettings(
                            requiredFields = requiredInfo.missingFields,
                            missingFields = requiredInfo.missingFields,
                            isEditable = requiredInfo.canCreateProfile && credentials.isLoggedIn(),
                        )
                        val missing: (Callback) -> Unit = { it.onProfileIncomplete(settings) }
                        missing
                    }
                    !requiredInfo.hasCardOnFileIfRequired -> Callback::onBillingInfoMissing
                    // An empty plan becomes a booking failure whose message gives the range as
                    // yyyy-MM-dd days.
                    plannedDates.isEmpty() -> throw ApplicationException("No classes of this schedule fall between ${formatDay(startDate)} and ${formatDay(endDate)}")
                    else -> book(plannedDates, classId, scheduleId)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                { it.onBookingFailed(e) }
            }
            // The flag is cleared before delivery, so the callback may start another booking.
            booking = false
            deliver(result)
        }
    }

    private suspend fun book(plannedDates: List<Date>, classId: Int?, scheduleId: Long): (Callback) -> Unit {
        // Each date is sent as yyyy-MM-dd'T'HH:mm:ss text without a zone, formatted in the
        // device's default time zone.
        val reply = service.addToClassSchedule(
            session.siteId(),
            session.userId(),
            scheduleId,
            ClassScheduleService.ClassSeriesRequest(classId, plannedDates.map { SERVER_TIME.get()!!.format(it) }),
        )
        val response = reply.toResponse()
        // The ids come from the classes in the reply, not from the request.
        val ids = response.classes.map { it.id.toInt() }.toTypedArray()
        // A class with any message counts as one the client only waits for, and this sets
        // waitFlag.
        val waiting = response.classes.any { classData -> classData.messages.orEmpty().isNotEmpty() }
        return { callback ->
            callback.onClassesBooked(ids, waiting, response)
            // A partly failed booking is still reported as booked, and the screen is then asked to
            // load the schedule again.
            if (!response.isSuccess) callback.refreshSchedule()
        }
    }

    private fun deliver(result: (Callback) -> Unit) {
        val callback = view
        if (isPaused || callback == null || isReleased) {
            pendingResults += result
        } else {
            result(callback)
        }
    }

    fun pause() {
        isPaused = true
    }

    /** Hands over the results that came while paused. */
    fun resume() {
        isPaused = false
        // Without a view, the queue is kept for a later resume.
        val callback = view ?: return
        val results = pendingResults
        // The queue is swapped out before running, so each queued result runs only once.
        pendingResults = mutableListOf()
        results.forEach { it(callback) }
    }

    companion object {
        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own formatter.
         */
        private val SERVER_TIME = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US) }

        /**
         * A new formatter is made on each call; it is used only for the empty-plan message.
         */
        private fun formatDay(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

        /**
         * The dates, at the class's time of day, that a repeat choice yields from [startDate] to
         * [endDate] (both days included): the days of [daysOfWeek] marked in [selectedDays] that the
         * schedule meets on, in every [everyAmount]th week (or month, when [everyType] names months)
         * counted from the week (month) of [startDate], within the schedule's own dates and not before
         * its first class.
         */
        @JvmStatic
        fun getPlannedDates(
            daysOfWeek: Array<String>?,
            everyAmount: String?,
            selectedDays: BooleanArray?,
            everyType: String?,
            classSchedule: ClassSchedule,
            startDate: Date,
            endDate: Date,
        ): List<Date> {
            // All date arithmetic uses the device's default zone.
            val zone = ZoneId.systemDefault()
            val scheduleDays = classSchedule.daysOfWeekString
            // Keeps the days whose box is checked and whose name the schedule's day map knows; an
            // unknown name is dropped, and a null daysOfWeek gives no days and so no dates.
            val days: Set<DayOfWeek> = daysOfWeek.orEmpty().indices
                .filter { selectedDays?.getOrNull(it) == true }
                .mapNotNull { scheduleDays[daysOfWeek!![it]] }
                .toSet()
            // A blank, unparsable, zero or negative amount means every period.
            val every = everyAmount?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: 1
            // Any everyType beginning with month, in any case, gives monthly steps; anything else
            // gives weekly steps.
            val monthly = everyType?.trim()?.lowercase()?.startsWith("month") == true
            // A schedule without a start gives no dates; otherwise its time of day is used for
            // every planned date.
            val first = classSchedule.startDateTime?.toInstant()?.atZone(zone) ?: return emptyList()
            val last = classSchedule.endDateTime?.toInstant()?.atZone(zone)?.toLocalDate()
            val from = startDate.toInstant().atZone(zone).toLocalDate()
            val to = endDate.toInstant().atZone(zone).toLocalDate()
            // Weeks start on Sunday and are counted from the week that holds startDate.
            val firstWeek = from.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))

            val planned = mutableListOf<Date>()
            var day: LocalDate = from
            // Walks day by day through the inclusive range, so an endDate before startDate gives
            // an empty list.
            while (!day.isAfter(to)) {
                val inPeriod = if (monthly) {
                    // For example, every 2 months from mid-January keeps days in January and March
                    // and skips February.
                    ChronoUnit.MONTHS.between(from.withDayOfMonth(1), day.withDayOfMonth(1)) % every == 0L
                } else {
                    // For example, every 2 weeks with startDate on a Wednesday: that week is 0 and
                    // kept, the next Sunday-started week is 1 and skipped, and the one after is 2
                    // and kept.
                    ChronoUnit.WEEKS.between(firstWeek, day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))) % every == 0L
                }
                // Days before the schedule's first class day, or after its end day when it has
                // one, are left out.
                val inSchedule = !day.isBefore(first.toLocalDate()) && (last == null || !day.isAfter(last))
                if (day.dayOfWeek in days && inPeriod && inSchedule) {
                    planned += Date.from(day.atTime(first.toLocalTime()).atZone(zone).toInstant())
                }
                day = day.plusDays(1)
            }
            return planned
        }
    }
}
