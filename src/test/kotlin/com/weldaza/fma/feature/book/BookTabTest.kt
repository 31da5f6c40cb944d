/*
 * Robolectric tests of the Book tab, reached through openMainTabs against a StudioServer with a
 * 1200dp tall screen. The tall screen lets more of the list be laid out, since rows are found only
 * among a RecyclerView's laid-out children. Each test selects the Book tab in the bottom
 * navigation, moves the classes page to a day through its calendarViewModel, and then reads the
 * list's rows, its first row's day header or the tab strip's titles. classesPage, classRow,
 * firstRowText, pageTitles, text and texts find views again on every call and return null or empty
 * until they exist. A test that changes the default time zone restores it in a finally block.
 */
package com.weldaza.fma.feature.book

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.classes.BookClassesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.STUDIO_ZONE
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.TimeZone
import testsupport.closeScreens

/**
 * The Book tab as the client reaches it: signed in, the launcher opens the main tabs; the Book tab
 * has a page per booking kind the studio offers, its classes page lists the week's classes from the
 * backend stand-in, and a class tapped there opens its detail (booking there: BookClassTest).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class BookTabTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        // A fresh server per test, stopped in stopServer once the screens are closed.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun aClassPickedOnTheBookTabOpensItsDetail() {
        val activity = server.openMainTabs()
        val tabs = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The Book item must exist in the bottom navigation menu before the tab is selected.
        assertNotNull(tabs.menu.findItem(R.id.navigation_book))
        tabs.selectedItemId = R.id.navigation_book

        // The studio (Harbor Downtown) offers classes and appointments: a page for each, classes first.
        val classes = activity.getString(R.string.book_tab_classes)
        val appointments = activity.getString(R.string.book_tab_appointments)
        // The appointments title arrives after the classes one, so once it is there both pages are
        // present.
        idleUntil { appointments in pageTitles(activity) }
        // Other pages are filtered out, so only the order of these two is checked: classes before
        // appointments.
        assertEquals(listOf(classes, appointments), pageTitles(activity).filter { it == classes || it == appointments })

        // The classes page lists the week from the day picked in the toolbar, one row per class under its day:
        // picked on Vinyasa Flow's next meeting, that week holds a meeting of each of the studio's classes.
        val vinyasaDay = server.studio.nextOccurrence(server.studio.seed.classes.first { it.name == "Vinyasa Flow" }).toLocalDate()
        idleUntil { classesPage(activity as FragmentActivity) != null }
        // Setting the date moves the list's first day to Vinyasa Flow's next meeting.
        classesPage(activity as FragmentActivity)!!.calendarViewModel.setDate(vinyasaDay)
        // Both rows are waited for, since the list can show one before the other is laid out.
        idleUntil { classRow(activity, "Vinyasa Flow") != null && classRow(activity, "Reformer Basics") != null }

        // Each row is drawn from its row model (ClassItemModel): Vinyasa Flow, Mondays at 7:00 for 60 minutes
        // and open, shows no status chip.
        val vinyasa = classRow(activity, "Vinyasa Flow")!!
        val line = vinyasa.requireViewById<TextView>(R.id.book_class_time).text.toString()
        // The line is passed as the failure message so a mismatch shows the text that was drawn.
        assertTrue(line, line.contains("Monday") && line.contains("7:00") && line.endsWith("60 min"))
        assertEquals(View.GONE, vinyasa.requireViewById<View>(R.id.book_class_chip).visibility)
        // Reformer Basics is full with its waitlist of 3 empty: the chip counts the waitlist places.
        val reformer = classRow(activity, "Reformer Basics")!!
        val reformerLine = reformer.requireViewById<TextView>(R.id.book_class_time).text.toString()
        assertTrue(reformerLine, reformerLine.contains("Tuesday") && reformerLine.endsWith("50 min"))
        // The chip is a ComposeView, so its text is read from semantics through texts. It is
        // waited for because compose content is set after the row is bound.
        idleUntil { "3 spots" in texts(reformer.requireViewById<ComposeView>(R.id.book_class_chip)) }

        classRow(activity, "Vinyasa Flow")!!.performClick()
        idleUntil {
            text(activity, R.id.class_detail_name) == "Vinyasa Flow" &&
                activity.findViewById<View>(R.id.class_detail_progress)?.visibility == View.GONE
        }
        // The detail opened from the list shows the same available status the booking test
        // expects.
        assertEquals(activity.getString(R.string.class_status_available), text(activity, R.id.class_detail_status))
    }

    @Test
    fun theSystemBackFromAClassReturnsToTheListOnThePickedDay() {
        val activity = server.openMainTabs() as FragmentActivity
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book
        // Waits until at least one day of the loaded week has a class, so the pick below has
        // something to find.
        idleUntil { classesPage(activity)?.viewModel?.classes?.value?.values?.any { !it.isNullOrEmpty() } == true }
        // The last day of the week shown that has a class (a later day than today, as the classes meet on several days).
        val page = classesPage(activity)!!
        // filterValues drops the days without classes, and maxByOrNull by key takes the latest day
        // left. For example, with classes on Monday, Tuesday and Thursday, Thursday is picked.
        val (day, dayClasses) = page.viewModel.classes.value!!.filterValues { !it.isNullOrEmpty() }.maxByOrNull { it.key }!!
        val name = dayClasses!!.first().name
        // Picked in the toolbar's date picker: the list starts on that day.
        page.calendarViewModel.setDate(day)
        // The list's first row is the day header, formatted in the FULL localized date style, so
        // the same formatter gives the text to compare.
        val header = day.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))
        idleUntil { firstRowText(activity) == header && classRow(activity, name) != null }

        classRow(activity, name)!!.performClick()
        idleUntil { text(activity, R.id.class_detail_name) == name }
        // The back press goes through the activity's OnBackPressedDispatcher, as the system back
        // does.
        activity.onBackPressedDispatcher.onBackPressed()

        // The detail's views are gone and the list still starts on the picked day, not on today.
        idleUntil { activity.findViewById<View>(R.id.class_detail_name) == null && firstRowText(activity) == header }
        assertNotNull(classRow(activity, name))
    }

    @Test
    fun withTheDeviceOnAnotherDayTheBookTabStartsOnTheStudiosToday() {
        // A device zone whose date now differs from the studio's: a day ahead (or, at the studio's first hours, behind).
        val studioToday = LocalDate.now(STUDIO_ZONE)
        // Kept so the finally block can put the device zone back.
        val deviceZone = TimeZone.getDefault()
        // The first of two zones whose date now differs from the studio's is used; if both
        // matched, first would throw NoSuchElementException and fail the test.
        TimeZone.setDefault(TimeZone.getTimeZone(listOf("Pacific/Kiritimati", "Pacific/Pago_Pago").first { LocalDate.now(ZoneId.of(it)) != studioToday }))
        try {
            val activity = server.openMainTabs() as FragmentActivity
            activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_book
            // Builds a day's header text the way the list formats it.
            val header = { day: LocalDate -> day.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)) }
            // Even with the device on another date, the list starts on the studio's today.
            idleUntil { firstRowText(activity) == header(studioToday) }
            // Picked in the toolbar's date picker, a later day and then the studio's today again: the list starts there.
            val page = classesPage(activity)!!
            // Moving two days ahead and then back checks that picking the studio's today again
            // goes there, not to the device's date.
            page.calendarViewModel.setDate(studioToday.plusDays(2))
            idleUntil { firstRowText(activity) == header(studioToday.plusDays(2)) }
            page.calendarViewModel.setDate(studioToday)
            idleUntil { firstRowText(activity) == header(studioToday) }
        } finally {
            // Restored even if the test fails, so later tests in the same JVM keep the original
            // default zone.
            TimeZone.setDefault(deviceZone)
        }
    }

    /** The classes page the Book tab shows. */
    private fun classesPage(activity: FragmentActivity): BookClassesFragment? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<BookFragment>()
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<BookClassesFragment>()
        .firstOrNull { it.view?.isShown == true }

    /** The text of the classes list's first row (the first day's header). */
    private fun firstRowText(activity: Activity): String? =
        (activity.findViewById<RecyclerView>(R.id.book_classes_list)?.getChildAt(0) as? TextView)?.text?.toString()

    /** The titles of the Book tab's pages, in order. */
    private fun pageTitles(activity: Activity): List<String> {
        // Empty until the tab strip is inflated.
        val strip = activity.findViewById<TabLayout>(R.id.tab_layout) ?: return emptyList()
        // A tab with no text counts as an empty title, so the list keeps one entry per tab.
        return (0 until strip.tabCount).map { strip.getTabAt(it)?.text?.toString().orEmpty() }
    }

    /** The row of the classes list showing the class named [name], once it is laid out. */
    private fun classRow(activity: Activity, name: String): View? {
        // Only laid-out children are searched, so a row off screen gives null.
        val list = activity.findViewById<RecyclerView>(R.id.book_classes_list) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.book_class_name)?.text?.toString() == name }
    }

    /**
     * Null when the view is absent, which keeps waiting conditions false until it appears.
     */
    private fun text(activity: Activity, id: Int): String? = activity.findViewById<TextView>(id)?.text?.toString()

    /** The texts a compose view shows. */
    private fun texts(view: ComposeView): List<String> {
        // A ComposeView's composition lives in a child view that implements ViewRootForTest;
        // before it exists there are no texts.
        val root = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<ViewRootForTest>().firstOrNull()
            ?: return emptyList()
        val texts = mutableListOf<String>()
        // A depth-first walk of the unmerged tree: each node adds its own Text entries before its
        // children do, so the texts come back in tree order.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        collect(root.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }
}
