/*
 * Robolectric tests that book classes through the app's main tabs against a StudioServer and check
 * both the screens and the server's own records. Each test starts the server with the
 * choreographer paused, opens the tabs through openMainTabs, and then either calls the classes
 * view model directly or places a ClassDetailFragment over the tabs with openClass. Bookings are
 * then checked on the detail screen, on the success sheet read through compose semantics, and on
 * the server's visit lists. FakeCalendarProvider is registered under the calendar authority and
 * keeps copies of the events and reminders the app writes, for the calendar test to read back.
 * bookClasses, classRow, sheetTexts and text find views by walking the fragments and view
 * hierarchy, and they return null while the UI is not yet there.
 */
package com.weldaza.fma.feature.book

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import androidx.appcompat.app.AppCompatActivity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.feature.book.classes.BookClassesViewModel
import com.weldaza.fma.R
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import storage.SharedPreferencesUserSettingsStorage
import testsupport.idleUntil
import testsupport.latestDialogNodes
import testsupport.closeScreens
import testsupport.openMainTabs

/**
 * Booking classes as the app starts it (launcher, then the main tabs) against the backend stand-in:
 * the week's classes, a class's detail, booking it (for the family member picked in the Profile tab's
 * user selection too), the waitlist of a full class, and adding a class to the device calendar and sharing it.
 */
@RunWith(AndroidJUnit4::class)
class BookClassTest {

    private lateinit var server: StudioServer
    /**
     * A getter, so each use reads the application context Robolectric has for the running test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // Frames run as the looper's clock passes them: the success sheet's drag handle keeps a
        // compose popup that asks for a frame on every frame, which an unpaused choreographer
        // would run without end inside one idle.
        ShadowChoreographer.setPaused(true)
        // The server starts only after the choreographer is paused, so no screen opened against it
        // can draw frames without end.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        // Screens are closed before the server stops, while requests they make can still be
        // answered.
        closeScreens()
        server.stop()
    }

    @Test
    fun theWeeksClassesAreListedByDayWithTheirSpots() {
        server.openMainTabs()
        // The view model is taken from the global Koin context and driven directly, without going
        // through the Book tab's views.
        val viewModel = GlobalContext.get().get<BookClassesViewModel>()
        // The week from Vinyasa Flow's next meeting holds a meeting of each class of the studio.
        val vinyasaDay = server.studio.nextOccurrence(server.studio.seed.classes.first { it.name == "Vinyasa Flow" }).toLocalDate()
        // Loading from the day of Vinyasa Flow's next meeting makes the week's contents fixed,
        // whatever day the test runs on.
        viewModel.loadClasses(vinyasaDay, emptyList())
        idleUntil { viewModel.classes.value != null }
        // The result is a map from day to that day's classes; a day's list may be null.
        val classes = viewModel.classes.value!!
        // Seven entries: one for each day of the week that starts at vinyasaDay.
        assertEquals(7, classes.size)
        // orEmpty turns the days without classes into empty lists. associateBy keeps the last
        // class it meets for a name, so if a class met twice in the week the later meeting's state
        // would be checked.
        val byName = classes.values.flatMap { it.orEmpty() }.associateBy { it.name }
        assertEquals(BookabilityState.Available, byName.getValue("Vinyasa Flow").bookabilityState)
        // The full class is compared as one whole BookingLimits value, so a change to any of its
        // three counts fails the test.
        assertEquals(BookabilityState.BookingLimits(0, 3, 3), byName.getValue("Reformer Basics").bookabilityState)
    }

    @Test
    fun bookingAClassFromItsDetailShowsItBooked() {
        // openClass returns only once the detail shows this name and its progress is hidden, so
        // the status can be read at once.
        val activity = openClass(9001L, "Vinyasa Flow")
        assertEquals(activity.getString(R.string.class_status_available), text(activity, R.id.class_detail_status))
        // The staff, client, location and description sections.
        idleUntil { text(activity, R.id.class_detail_staff) == "Maya Chen" }
        // Before booking, the user section offers to enroll.
        assertEquals(activity.getString(R.string.enroll), text(activity, R.id.class_detail_user))
        assertEquals("Harbor Downtown", text(activity, R.id.class_detail_location_name))
        assertEquals("12 Pier Street, Portland, OR", text(activity, R.id.class_detail_location_address))
        assertEquals("A flowing practice linking breath and movement.", text(activity, R.id.class_detail_description))

        val action = activity.requireViewById<Button>(R.id.class_detail_action)
        assertEquals(activity.getString(R.string.class_action_book), action.text.toString())
        // The click books the class. Nothing is checked until the status text has changed, since
        // the request finishes later.
        action.performClick()

        idleUntil { text(activity, R.id.class_detail_status) == activity.getString(R.string.class_status_booked) }
        // Once booked, the action button is hidden rather than relabelled.
        assertEquals(View.GONE, action.visibility)
        // After booking the user section reads as the waitlist enroll text, so it is waited for
        // separately from the status.
        idleUntil { text(activity, R.id.class_detail_user) == activity.getString(R.string.book_class_dialog_enroll_waitlist) }
        // The success sheet: booked, with invite a friend and add to calendar.
        idleUntil { activity.getString(R.string.booking_success_title) in sheetTexts() }
        // The title is waited for first, so the sheet's other texts are read from the dialog that
        // is shown last.
        assertTrue(sheetTexts().containsAll(listOf("Invite a friend", "Add to calendar", "Done")))
        // Only the start and end of the message are compared: the middle holds the meeting's date,
        // which moves with the day the test runs.
        assertTrue(sheetTexts().any { it.startsWith("You're booked for Vinyasa Flow on ") && it.endsWith(" in Portland.") })
    }

    @Test
    fun aClassBookedOnTheBookTabForTheFamilyMemberPickedInTheProfileIsTheMembers() {
        val activity = server.openMainTabs()
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The account has a family member: the Profile header's name opens the user selection, which lists both.
        tabs.selectedItemId = R.id.navigation_profile
        // findViewById can be null before the Profile tab is inflated, and the title is only
        // clickable once the profile has loaded, so the test waits for both.
        idleUntil { activity.findViewById<View>(R.id.profile_background_title)?.isClickable == true }
        activity.requireViewById<View>(R.id.profile_background_title).performClick()
        // The user selection opens as a popup window, taken from the application's shadow as the
        // latest one.
        val users = shadowOf(app).latestPopupWindow!!.contentView.requireViewById<RecyclerView>(R.id.popup_user_selection_list)
        // Two entries: the account's client and its family member.
        idleUntil { users.adapter?.itemCount == 2 }
        // A RecyclerView makes no child views until it is measured and laid out. 0 is an
        // UNSPECIFIED measure spec, and the 1000 by 1000 layout leaves room for both rows, so
        // getChildAt(1), the member, exists.
        users.measure(0, 0)
        users.layout(0, 0, 1000, 1000)
        users.getChildAt(1).performClick()
        // The header shows the member's name once the switch has gone through.
        idleUntil { text(activity, R.id.profile_background_title) == "Riley Rivera" }

        // A class opened on the Book tab and booked there is the member's visit, not the client's.
        tabs.selectedItemId = R.id.navigation_book
        val vinyasa = server.studio.seed.classes.first { it.name == "Vinyasa Flow" }
        idleUntil { bookClasses(activity) != null }
        // The Book tab is moved to the week of Vinyasa Flow's next meeting so its row is in the
        // list.
        bookClasses(activity)!!.calendarViewModel.setDate(server.studio.nextOccurrence(vinyasa).toLocalDate())
        idleUntil { classRow(activity, "Vinyasa Flow") != null }
        classRow(activity, "Vinyasa Flow")!!.performClick()
        // Both conditions are needed: the name appears before loading ends, and the action needs
        // the loaded class.
        idleUntil { text(activity, R.id.class_detail_name) == "Vinyasa Flow" && activity.findViewById<View>(R.id.class_detail_progress)?.visibility == View.GONE }
        // The client's visit count before the booking, so it can be shown not to grow.
        val clientVisits = server.studio.visits.size
        activity.requireViewById<Button>(R.id.class_detail_action).performClick()
        // The member keyed user-78 in the server's family records must get the visit.
        idleUntil { server.studio.family.getValue("user-78").visits.isNotEmpty() }
        assertEquals(listOf("Vinyasa Flow"), server.studio.family.getValue("user-78").visits.map { it.name })
        // An unchanged client count rules out the class having been booked for both the client and
        // the member.
        assertEquals(clientVisits, server.studio.visits.size)
    }

    @Test
    fun aFullClassOffersItsWaitlistAndJoiningItShowsTheClientWaiting() {
        val activity = openClass(9002L, "Reformer Basics")
        // A full class shows its waitlist as open straight from the first load; the user line
        // fills in later, so it is waited for.
        assertEquals(activity.getString(R.string.class_status_waitlist_open), text(activity, R.id.class_detail_status))
        idleUntil { text(activity, R.id.class_detail_user) == activity.getString(R.string.full_reservations_with_waitlist) }
        assertEquals("Luis Ortega", text(activity, R.id.class_detail_staff))
        // A class without a description leaves that section out.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.class_detail_description).visibility)

        val action = activity.requireViewById<Button>(R.id.class_detail_action)
        assertEquals(activity.getString(R.string.class_action_waitlist), action.text.toString())
        // For a full class the action joins the waitlist rather than booking a spot.
        action.performClick()

        idleUntil { text(activity, R.id.class_detail_status) == activity.getString(R.string.class_status_waitlisted) }
        idleUntil { text(activity, R.id.class_detail_user) == activity.getString(R.string.book_class_dialog_enroll_waitlist) }
        // The sheet for a waitlist spot says so and has nothing to add to a calendar.
        idleUntil { "Done" in sheetTexts() }
        // Compared as an exact, ordered list: the waitlist sheet holds just this message, the
        // class name and Done, with no calendar or invite entries.
        assertEquals(listOf(activity.getString(R.string.class_waitlisted_message), "Reformer Basics", "Done"), sheetTexts())
    }

    @Test
    fun aBookedClassGoesToTheDeviceCalendarWithTheRemindersSettingAndIsShared() {
        // setupContentProvider registers the fake under CalendarContract.AUTHORITY, so the app's
        // calendar writes reach it, and it returns the instance so the test can read its lists.
        val calendar = Robolectric.setupContentProvider(FakeCalendarProvider::class.java, CalendarContract.AUTHORITY)
        // Both calendar permissions are granted beforehand, so the insert does not wait on a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // The calendar reminder chosen in the settings: 15 minutes before.
        GlobalContext.get().get<SharedPreferencesUserSettingsStorage>().setCalendarReminder("15")
        val activity = openClass(9001L, "Vinyasa Flow")

        activity.requireViewById<Button>(R.id.class_detail_calendar).performClick()
        idleUntil { calendar.events.isNotEmpty() }
        assertEquals("Vinyasa Flow", calendar.events.single().getAsString(CalendarContract.Events.TITLE))
        // The event goes to the one calendar the provider's query lists.
        assertEquals(FakeCalendarProvider.CALENDAR_ID, calendar.events.single().getAsLong(CalendarContract.Events.CALENDAR_ID))
        idleUntil { calendar.reminders.isNotEmpty() }
        assertEquals(15, calendar.reminders.single().getAsInteger(CalendarContract.Reminders.MINUTES))
        // The provider hands out an event's id as its 1-based place in the list, so the first
        // event written has id 1, and the reminder must point at it.
        assertEquals(1L, calendar.reminders.single().getAsLong(CalendarContract.Reminders.EVENT_ID))

        (activity as AppCompatActivity).supportFragmentManager.fragments
            .filterIsInstance<ClassDetailFragment>().single().handleBookingAction()
        // The share goes out as a chooser started from the application, which holds the actual
        // share intent.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Kept to the older getParcelableExtra(String), which is deprecated from API 33.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only the start is compared; the rest of the shared text holds the date and place.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Vinyasa Flow"))
    }

    /** A device calendar provider with one writable calendar, keeping the events written to it. */
    class FakeCalendarProvider : ContentProvider() {
        /**
         * Both lists keep copies made with ContentValues' copy constructor, so the caller's later
         * changes to its values don't reach them.
         */
        val events = mutableListOf<ContentValues>()
        val reminders = mutableListOf<ContentValues>()

        /**
         * Returning true reports the provider as loaded.
         */
        override fun onCreate() = true

        /**
         * Any query gets a cursor with the _ID and display name columns, but only a calendars
         * query gets a row. Every other query sees an empty result.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
            // The one calendar has CALENDAR_ID and the name "Personal".
            if (uri.pathSegments.firstOrNull() == "calendars") cursor.addRow(arrayOf<Any>(CALENDAR_ID, "Personal"))
            return cursor
        }

        /**
         * Each insert returns the path it came in on with the row's 1-based place appended. For
         * example, the first event becomes events/1.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            if (uri.pathSegments.firstOrNull() == "reminders") {
                reminders += ContentValues(values)
                return ContentUris.withAppendedId(uri, reminders.size.toLong())
            }
            // An insert to any path other than reminders or events writes nothing and returns
            // null.
            if (uri.pathSegments.firstOrNull() != "events") return null
            events += ContentValues(values)
            return ContentUris.withAppendedId(uri, events.size.toLong())
        }

        /**
         * The remaining operations are not used: getType returns null, and delete and update
         * report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

        companion object {
            /**
             * The id of the only calendar, which the event's CALENDAR_ID must match.
             */
            const val CALENDAR_ID = 7L
        }
    }

    /** Signed in, the launcher opens the main tabs. */
    /**
     * The class detail screen (the main navigation's classDetail destination, where the Book tab's
     * classes lead) over the main tabs, with the arguments the Book tab gives it for class [classId].
     */
    private fun openClass(classId: Long, name: String): Activity {
        // The cast gives access to supportFragmentManager to place the fragment.
        val activity = server.openMainTabs() as AppCompatActivity
        val detail = ClassDetailFragment().apply {
            // The bundle keys are the ones ClassDetailFragment reads for its class, site and
            // region. The site id 5001 is the one the seeded account's credentials hold.
            arguments = bundleOf("classInstanceId" to classId, "siteId" to 5001L, "region" to "schedule")
        }
        // commitNow adds the fragment synchronously into android.R.id.content, over the tabs' own
        // views, so its views can be found at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, detail).commitNow()
        // The name appears before loading ends, so the hidden progress is what marks the detail as
        // ready.
        idleUntil { text(activity, R.id.class_detail_name) == name && activity.findViewById<View>(R.id.class_detail_progress)?.visibility == View.GONE }
        return activity
    }

    /** The Book tab's classes page. */
    private fun bookClasses(activity: Activity) = (activity as AppCompatActivity).supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<BookFragment>()
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<com.weldaza.fma.feature.book.classes.BookClassesFragment>()
        .firstOrNull { it.view?.isShown == true }

    /** The row of the Book tab's classes list showing the class named [name], once it is laid out. */
    private fun classRow(activity: Activity, name: String): View? {
        // Only laid-out children are searched, so a row scrolled off the list is not found and the
        // result is null.
        val list = activity.findViewById<RecyclerView>(R.id.book_classes_list) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.book_class_name)?.text?.toString() == name }
    }

    /** The texts of the dialog shown last (the success sheet's window), as its compose content has them. */
    private fun sheetTexts(): List<String> =
        latestDialogNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Null when the view is not in the hierarchy, so conditions waiting on it stay false until it
     * appears.
     */
    private fun text(activity: Activity, id: Int): String? = activity.findViewById<TextView>(id)?.text?.toString()
}
