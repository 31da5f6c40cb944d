/*
 * Tests the recurring class sign-up at three levels. Through the screens, it goes from a class
 * detail to the booked visits. Through RecurringBookingPresenter.getPlannedDates alone, it works
 * on a hand-made schedule. Through the presenter against the server, it uses a callback that
 * records what comes back. Each test starts a fresh StudioServer with choreographer frames paused
 * and the success-sheet flag off. Teardown closes the screens, removes the flag, finishes pending
 * frames and only then stops the server. Dates go through the default zone into Date and back, and
 * through UTC midnight for the date picker.
 */
package com.weldaza.fma.views.fragments

import com.weldaza.fma.feature.book.BookingConfirmationDialogTest.Companion.SUCCESS_SHEET_FLAG
import com.weldaza.fma.feature.book.BookingConfirmationDialogTest.Companion.remoteConfigValues
import android.app.Activity
import android.app.AlertDialog as PlatformAlertDialog
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.os.bundleOf
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.android.material.datepicker.MaterialDatePicker
import com.mindbodyonline.domain.ClassTypeObject
import com.weldaza.fma.R
import com.weldaza.fma.model.AddClientsToClassesResponse
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.util.DialogHelper
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import presenter.RecurringBookingPresenter
import profile.SiteSettings
import testsupport.latestDialogNodes
import testsupport.finishFrames
import testsupport.idleUntil
import testsupport.openMainTabs
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Date
import testsupport.closeScreens

/**
 * The recurring class sign-up against the backend stand-in: opened from a class's detail, it books the class on
 * the weeks and days the client picks; and the rules it rests on: which dates a repeat choice yields, and a
 * series the client's pass can't pay for in full.
 */
@RunWith(AndroidJUnit4::class)
class RecurringSignupTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // Frames no longer run on their own; finishFrames in teardown runs any still due.
        ShadowChoreographer.setPaused(true)
        // The confirmation dialog rather than the success sheet, whose drag handle asks for frames without end
        // (see BookClassTest) and would leave one due for the tests after this one.
        remoteConfigValues()[SUCCESS_SHEET_FLAG] = "false"
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        // Removed so later tests read the flag's usual value.
        remoteConfigValues().remove(SUCCESS_SHEET_FLAG)
        finishFrames()
        server.stop()
    }

    @Test
    fun aClassBookedEveryOtherWeekFromItsDetailHoldsAVisitOnEachOfThoseDays() {
        val activity = server.openMainTabs() as AppCompatActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment).navController
        // Goes straight to the class detail; the class instance id is the sourceId looked up in
        // the seed below.
        nav.navigate(R.id.classDetail, bundleOf("classInstanceId" to 9001L, "siteId" to 5001L, "region" to "schedule"))
        idleUntil { activity.findViewById<View>(R.id.class_detail_series)?.visibility == View.VISIBLE }
        activity.requireViewById<View>(R.id.class_detail_series).performClick()
        idleUntil { signup(activity)?.isResumed == true && !signup(activity)!!.dialogHelper.isProgressShowing }
        // Row positions as the checks read them: 0 the repeat choice, 1 the days, 3 the date
        // range, 4 the count of classes.
        val list = activity.requireViewById<ListView>(R.id.listReservationInfo)

        // Every 2 weeks, on Mondays (the class's day), over six Mondays from the class's next meeting.
        list.performItemClick(null, 0, 0)
        val repeat = shownDialog<AlertDialog>(activity)
        // Picker value 1 gives every 2 weeks, as row 0 then reads.
        repeat.findViewById<NumberPicker>(R.id.repeat_every_amount)!!.value = 1
        repeat.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { rowText(list, 0) == "Every 2 week(s)" }
        list.performItemClick(null, 1, 1)
        // The days dialog is accepted as it opens, keeping the class's own day.
        shownDialog<AlertDialog>(activity).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        // The next meeting of the class the detail showed, found by its seed entry.
        val first = server.studio.nextOccurrence(server.studio.seed.classes.first { it.sourceId == 9001 })
        list.performItemClick(null, 3, 3)
        idleUntil { (DialogHelper.findDialogFragment(activity) as? MaterialDatePicker<*>)?.dialog?.isShowing == true }
        @Suppress("UNCHECKED_CAST")
        val picker = DialogHelper.findDialogFragment(activity) as MaterialDatePicker<Pair<Long, Long>>
        val selector = MaterialDatePicker::class.java.getDeclaredField("dateSelector").apply { isAccessible = true }.get(picker)
            as com.google.android.material.datepicker.DateSelector<*>
        // The selector is reached through the picker's private dateSelector field; two selects set
        // the range's start and then its end, both as UTC midnight millis.
        selector.select(utcMillis(first.toLocalDate()))
        // The first meeting plus five weeks spans six Mondays; every other one is weeks 0, 2 and
        // 4, so row 4 then shows 3.
        selector.select(utcMillis(first.toLocalDate().plusWeeks(5)))
        (MaterialDatePicker::class.java.getDeclaredField("confirmButton").apply { isAccessible = true }.get(picker) as View).performClick()
        idleUntil { rowText(list, 4) == "3" }

        activity.requireViewById<View>(R.id.buttonBookClass).performClick()
        // The client's earlier Vinyasa visits (seeded) stay as they were.
        fun seriesVisits() = server.studio.visits.filter { it.name == "Vinyasa Flow" && it.startDateTime >= first.format(backend.Studio.TIME) }
        // seriesVisits compares formatted start strings against the first meeting, so earlier
        // seeded visits are left out; three new ones are expected.
        idleUntil { seriesVisits().size == 3 }
        val booked = seriesVisits().map { it.startDateTime }.sorted()
        // Sorted so booking order does not matter; the starts must be the first meeting plus 0, 2
        // and 4 weeks exactly.
        assertEquals(listOf(0L, 2L, 4L).map { first.plusWeeks(it).format(backend.Studio.TIME) }, booked)
        // The pass holds seven sessions, as the last test states, and three were used: 7 - 3 = 4.
        assertEquals(4, server.studio.passes.single().remainingSessionCount)
        // The confirmation's Done closes it and leaves the sign-up.
        idleUntil { latestDialogNodes().any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text -> text.text == "Done" } } }
        var done: SemanticsNode? = latestDialogNodes().first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Done" } }
        // The text node itself may carry no click, so the walk climbs parents until one has
        // OnClick.
        while (done != null && done.config.getOrNull(SemanticsActions.OnClick) == null) done = done.parent
        // Invoking the action runs the click handler directly.
        done!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    @Test
    fun theDatesOfARepeatChoiceAreTheChosenDaysOfEveryNthWeekOrMonthWithinTheSchedule() {
        // A schedule meeting Mondays and Wednesdays at 7:00 from Monday 2027-01-04 to 2027-03-31.
        val schedule = ClassSchedule().apply {
            // Built by hand, so getPlannedDates is tested with no server.
            daysOfWeek = listOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY)
            startDateTime = date(LocalDate.of(2027, 1, 4), 7)
            endDateTime = date(LocalDate.of(2027, 3, 31), 8)
        }
        // The keys' order is the order of the selected booleans: first Monday, then Wednesday, as
        // the cases below read them.
        val days = schedule.daysOfWeekString.keys.toTypedArray()
        // From and to are midnight in the default zone, and the returned dates come back as local
        // date-times for comparing.
        fun planned(selected: BooleanArray, amount: String, type: String, from: LocalDate, to: LocalDate) =
            RecurringBookingPresenter.getPlannedDates(days, amount, selected, type, schedule, date(from, 0), date(to, 0))
                .map { it.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime() }

        // Weekly, both days, 4 to 17 January: Mondays 4 and 11, Wednesdays 6 and 13.
        val bothDays = planned(booleanArrayOf(true, true), "1", "week(s)", LocalDate.of(2027, 1, 4), LocalDate.of(2027, 1, 17))
        assertEquals(listOf(4, 6, 11, 13).map { LocalDate.of(2027, 1, it).atTime(7, 0) }, bothDays)
        // Every other week, Wednesdays only.
        val otherWeeks = planned(booleanArrayOf(false, true), "2", "week(s)", LocalDate.of(2027, 1, 4), LocalDate.of(2027, 1, 31))
        // The Wednesdays of 4 to 31 January are 6, 13, 20 and 27; every second week from the
        // schedule's first week keeps 6 and 20.
        assertEquals(listOf(6, 20).map { LocalDate.of(2027, 1, it).atTime(7, 0) }, otherWeeks)
        // Every other month (counted from January): Mondays of January and March.
        val otherMonths = planned(booleanArrayOf(true, false), "2", "month(s)", LocalDate.of(2027, 1, 20), LocalDate.of(2027, 3, 10))
        // Mondays from 20 January to 10 March: January keeps 25, February is skipped, March keeps
        // 1 and 8.
        assertEquals(listOf(LocalDate.of(2027, 1, 25), LocalDate.of(2027, 3, 1), LocalDate.of(2027, 3, 8)).map { it.atTime(7, 0) }, otherMonths)
        // Nothing after the schedule's last day (March 31), nothing before its first class, nothing without a day chosen.
        val pastTheEnd = planned(booleanArrayOf(true, false), "1", "week(s)", LocalDate.of(2027, 3, 22), LocalDate.of(2027, 4, 15))
        // Mondays 22 and 29 March fall inside; 5 and 12 April come after the schedule's end on 31
        // March.
        assertEquals(listOf(22, 29).map { LocalDate.of(2027, 3, it).atTime(7, 0) }, pastTheEnd)
        // 1 December to 3 January ends before the first class on 4 January.
        assertTrue(planned(booleanArrayOf(true, true), "1", "week(s)", LocalDate.of(2026, 12, 1), LocalDate.of(2027, 1, 3)).isEmpty())
        // No day selected gives no dates.
        assertTrue(planned(booleanArrayOf(false, false), "1", "week(s)", LocalDate.of(2027, 1, 4), LocalDate.of(2027, 2, 4)).isEmpty())
    }

    @Test
    fun aSeriesLongerThanThePassBooksWhatThePassCoversAndReportsTheRest() {
        // Opens the main tabs signed in, before the presenter makes its calls.
        server.openMainTabs()
        val callback = RecordingCallback()
        // The presenter gets an owner already RESUMED and no screen; the callback takes the view's
        // place.
        val presenter = RecurringBookingPresenter(ResumedOwner(), CredentialsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()), callback)
        presenter.loadSchedule(ClassTypeObject(id = 9001))
        // loadSchedule answers through onScheduleLoaded, which sets schedule.
        idleUntil { callback.schedule != null }
        val schedule = callback.schedule!!
        val first = schedule.startDateTime!!.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        // The schedule's single day, every week, from its first date to seven weeks later: both
        // ends count, giving eight dates.
        val mondays = RecurringBookingPresenter.getPlannedDates(arrayOf(schedule.daysOfWeekString.keys.single()), "1", booleanArrayOf(true),
            "week(s)", schedule, date(first, 0), date(first.plusWeeks(7), 0))
        assertEquals(8, mondays.size)

        // Books all eight dates, passing the first and last as the range along with the class
        // description and schedule ids.
        presenter.bookClasses(CredentialsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()), mondays,
            mondays.first(), mondays.last(), schedule.classDescription!!.id, schedule.id)
        idleUntil { callback.response != null }
        val response = callback.response!!
        // The pass holds seven sessions: the eighth class is refused with the reason, and the screen reloads.
        assertFalse(response.isSuccess)
        // Seven classes have no failed action, one for each session of the pass.
        assertEquals(7, response.classes.count { !it.hasFailedAction() })
        assertTrue(response.mergedErrorMessages.contains("pricing option"))
        // A partly failed booking still calls refreshSchedule.
        assertTrue(callback.refreshed)
        // All seven sessions are spent.
        assertEquals(0, server.studio.passes.single().remainingSessionCount)
    }

    private class ResumedOwner : LifecycleOwner {
        /**
         * createUnsafe skips LifecycleRegistry's main-thread checks; the state is RESUMED from
         * construction and never changes.
         */
        override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    /**
     * Keeps the last schedule and booking response the presenter delivers, and whether it asked
     * for a refresh; the error, billing and profile callbacks throw AssertionError, since none of
     * them should be reached here.
     */
    private class RecordingCallback : RecurringBookingPresenter.Callback {
        var schedule: ClassSchedule? = null
        var response: AddClientsToClassesResponse? = null
        var refreshed = false
        override fun onLoadError(ex: Exception) = throw AssertionError(ex)
        override fun onBookingFailed(e: Exception) = throw AssertionError(e)
        override fun refreshSchedule() { refreshed = true }
        override fun onScheduleLoaded(newClassSchedule: ClassSchedule) { schedule = newClassSchedule }
        override fun onClassesBooked(classIds: Array<Int>, waitFlag: Boolean, addClientsToClassesResponse: AddClientsToClassesResponse) {
            response = addClientsToClassesResponse
        }
        override fun onBillingInfoMissing() = throw AssertionError("billing info")
        override fun onProfileIncomplete(siteSettings: SiteSettings) = throw AssertionError("profile")
    }

    /**
     * Null until the sign-up fragment is among the nav host's children.
     */
    private fun signup(activity: AppCompatActivity): ScheduleClassSignupFragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.filterIsInstance<ScheduleClassSignupFragment>().firstOrNull()

    /**
     * The given hour on that day in the default zone, as a Date.
     */
    private fun date(day: LocalDate, hour: Int): Date = Date.from(day.atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toInstant())

    /**
     * Midnight UTC of the day in millis, the form the date picker's selector takes.
     */
    private fun utcMillis(day: LocalDate): Long = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    /**
     * Asks the adapter for a fresh row view instead of reading an attached child, so it works with
     * no layout pass.
     */
    private fun rowText(list: ListView, position: Int): String? =
        list.adapter?.getView(position, null, list)?.findViewById<TextView>(R.id.text)?.text?.toString()

    /**
     * T is not checked: the caller must ask for the dialog type the fragment shows, or the cast
     * fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> shownDialog(activity: Activity): T {
        // Waits until the dialog fragment DialogHelper finds has a showing dialog, then returns
        // that dialog.
        idleUntil { (DialogHelper.findDialogFragment(activity as AppCompatActivity) as? DialogFragment)?.dialog?.isShowing == true }
        return DialogHelper.findDialogFragment(activity as AppCompatActivity)!!.dialog as T
    }
}
