/*
 * Drives the Profile tab's Activity page and the class metrics screen against a fresh StudioServer
 * started before each test. A test opens the main tabs, switches the bottom navigation and then
 * polls with idleUntil until the wanted view or state appears. Fragments are found one level down,
 * inside the child managers of the activity's fragments. The Activity page is Compose, so its
 * texts and taps go through the unmerged semantics tree. The metrics screen is plain views, walked
 * with allViews. The failure case skips the UI and reads the Koin view model directly.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.app.Application
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import app.databinding.LastVisitBaseBinding
import backend.StudioServer
import backend.visitNumber
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.profile.ProfileFragment
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import uistate.ClassesListState
import testsupport.finishFrames
import testsupport.idleUntil
import testsupport.logInSeededClient
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The profile's activity page, shown when the studio reports metrics: the client's past classes that have
 * metrics at the backend stand-in, and what the list shows when they can't be read; and a class's metrics
 * screen, opened from its My schedule card and from Home's last visit.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class PerformanceMetricsClassesTest {

    /**
     * Set before each test and stopped after it, so every test starts from the seeded studio.
     */
    private lateinit var server: StudioServer

    /**
     * A getter, so the manager is fetched at each use from the application context rather than
     * when the class is built.
     */
    private val credentials get() = CredentialsManager.getInstance(ApplicationProvider.getApplicationContext<Application>())

    @Before
    fun startServer() {
        // The seeded studio reports metrics.
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        // Open screens are closed first, while the server still answers, and only then is the
        // server stopped.
        closeScreens()
        server.stop()
    }

    @Test
    fun theActivityPageListsTheClassesWithMetricsAndATapOpensTheClass() {
        val activity = server.openMainTabs() as FragmentActivity
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        // The pager has four pages only when the studio reports metrics, so a count of 4 means the
        // Activity page exists at index 3.
        idleUntil { profile(activity)?.view?.findViewById<ViewPager2>(R.id.view_pager)?.adapter?.itemCount == 4 }
        profile(activity)!!.requireView().requireViewById<ViewPager2>(R.id.view_pager).currentItem = 3

        // These texts come from the semantics nodes of the Compose list, not from TextViews, which
        // is why texts() is used here.
        idleUntil { texts(activity).containsAll(listOf("Yin Yoga", "Weekend Slow Flow")) }
        // Vinyasa Flow was attended too, but recorded no metrics.
        assertFalse("Vinyasa Flow" in texts(activity))

        // Runs the tile's OnClick action the way a tap would; the tile is the clickable node that
        // has a descendant showing the name.
        tile(activity, "Yin Yoga")!!.config[SemanticsActions.OnClick].action!!()
        val navController = NavHostFragment.findNavController(profile(activity)!!)
        idleUntil { navController.currentDestination?.id == R.id.classDetail }
        val yinYoga = server.studio.visits.first { it.name == "Yin Yoga" }
        // The detail screen is opened with the visit number the server gives that visit, passed as
        // the classInstanceId argument.
        assertEquals(visitNumber(yinYoga), navController.currentBackStackEntry!!.arguments!!.getLong("classInstanceId"))
        // The detail shows the class of that past visit.
        idleUntil { activity.findViewById<TextView>(R.id.class_detail_name)?.text?.toString() == "Yin Yoga" }
        finishFrames()
    }

    @Test
    fun aClassMetricsChartOpensFromMyScheduleWithItsPointsAndZoneSummary() {
        val activity = server.openMainTabs() as FragmentActivity
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        // The My schedule list fills asynchronously, so the row's metrics button is polled until
        // it is on screen.
        idleUntil { metricsButton(activity, "Yin Yoga")?.isShown == true }
        metricsButton(activity, "Yin Yoga")!!.performClick()

        val navController = NavHostFragment.findNavController(profile(activity)!!)
        idleUntil { navController.currentDestination?.id == R.id.performanceMetrics }
        // Two charts must exist before they are read: the first is effort, the second is heart
        // rate.
        idleUntil { views<CustomLineChart>(metricsView(activity), R.id.chart_view).size == 2 }
        val content = metricsView(activity)!!
        // Effort first, then heart rate; the class recorded no effort readings.
        val (rpm, bpm) = views<CustomLineChart>(content, R.id.chart_view)
        // The effort chart was given no data at all, so its data is null rather than an empty set.
        assertNull(rpm.data)
        assertEquals(5, bpm.data.entryCount)
        assertEquals(140f, bpm.data.yMax)
        assertEquals("5 readings, up to 140", bpm.contentDescription)
        // 65 bpm lies in the third zone (60 to 70), drawn in its colour.
        assertEquals(Color.parseColor("#4CAF50"), (bpm.renderer as CustomLineChartRenderer).colorForValue(65f))

        assertEquals(listOf("Effort", "Heart rate"), views<TextView>(content, R.id.metrics_first_value_text).map { it.text.toString() })
        // 300 + 900 + 1500 + 1200 + 600 seconds in the heart rate zones.
        assertEquals("1:15:00", views<TextView>(content, R.id.metrics_second_value_text)[1].text.toString())
        // The effort group is hidden because that chart had no readings; the heart rate group
        // shows.
        assertEquals(listOf(View.GONE, View.VISIBLE), views<Group>(content, R.id.metrics_second_group).map { it.visibility })
        finishFrames()
    }

    @Test
    fun homesLastVisitOpensItsMetricsChart() {
        val activity = server.openMainTabs() as FragmentActivity
        // The card's button shows once the visit's metrics are looked up; it opens them when there are some.
        idleUntil {
            val button = activity.findViewById<View>(R.id.last_visit_secondary)
            // A visible button is not enough: its bound view model must also hold a metrics value,
            // which is reached through the button's data binding.
            button?.isShown == true && DataBindingUtil.findBinding<LastVisitBaseBinding>(button)?.viewModel?.metrics?.value != null
        }
        // It reads as the metrics it opens.
        assertEquals(activity.getString(R.string.profile_view_metrics), activity.requireViewById<TextView>(R.id.last_visit_secondary).text.toString())
        activity.requireViewById<View>(R.id.last_visit_secondary).performClick()

        // Home has no ProfileFragment, so the nav controller is taken from the main nav host
        // instead.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        idleUntil { navHost.navController.currentDestination?.id == R.id.performanceMetrics }
        idleUntil { views<CustomLineChart>(metricsView(activity), R.id.chart_view).size == 2 }
        // Index 1 is the heart rate chart, which holds the five readings.
        assertEquals(5, views<CustomLineChart>(metricsView(activity), R.id.chart_view)[1].data.entryCount)
        finishFrames()
    }

    @Test
    fun theListShowsTheLoadErrorWhenTheMetricsCantBeRead() {
        // Logs in without opening any screen, because this test reads the view model straight from
        // Koin.
        server.logInSeededClient()
        // A client the metrics API doesn't know answers 404.
        credentials.saveClientId(SubscriberClientId("1"))
        val failed = viewModel()
        assertEquals(ClassesListState.ErrorState, loadedState(failed))
        val refresh = failed.emptyViewModel.showRefreshButton
        // An observer keeps the LiveData active; a LiveData computed from other sources sets its
        // value only while it is active.
        refresh.observeForever { }
        idleUntil { refresh.value == true }
    }

    private fun viewModel() = GlobalContext.get().get<PerformanceMetricsClassesViewModel>()

    private fun loadedState(viewModel: PerformanceMetricsClassesViewModel): ClassesListState {
        // Polls only until loading ends, then returns whichever state followed it, whether error
        // or loaded.
        idleUntil { viewModel.listState.value != ClassesListState.LoadingState }
        return viewModel.listState.value
    }

    /**
     * Looks only one level deep, at the child fragments of the activity's own fragments, which is
     * where ProfileFragment sits.
     */
    private fun profile(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }
        .firstOrNull { it is ProfileFragment }

    /** The metrics button of the My schedule card of the class [name]. */
    private fun metricsButton(activity: FragmentActivity, name: String): View? {
        // Returns null until the profile view and its list exist, so callers can poll it. Only
        // rows laid out at that moment are searched, and a row may carry its name in either title
        // or className.
        val list = profile(activity)?.view?.findViewById<RecyclerView>(R.id.scheduleList) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> listOf(R.id.title, R.id.className).any { row.findViewById<TextView>(it)?.text?.toString() == name } }
            ?.findViewById(R.id.viewMetricsActionButton)
    }

    private fun metricsView(activity: FragmentActivity): View? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }
        .firstOrNull { it is PerformanceMetricsFragment }?.view

    /** The views [id] under [root], in layout order. */
    private inline fun <reified T : View> views(root: View?, id: Int): List<T> = allViews(root).filter { it.id == id }.filterIsInstance<T>()

    /**
     * Walks depth first, parent before children. A null root gives an empty list, so callers can
     * pass a view that has not appeared yet.
     */
    private fun allViews(root: View?): List<View> = when (root) {
        null -> emptyList()
        is ViewGroup -> listOf(root) + (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) }
        else -> listOf(root)
    }

    /**
     * The Activity page's fragment lives in ProfileFragment's child manager once the pager has
     * created it.
     */
    private fun listView(activity: FragmentActivity): View? = profile(activity)?.childFragmentManager?.fragments
        ?.firstOrNull { it is PerformanceMetricsClassesFragment }?.view

    private fun nodes(activity: FragmentActivity): List<SemanticsNode> {
        // Returns an empty list until the page's ComposeView exists, so texts() and tile() simply
        // come up empty while polling.
        val view = listView(activity) as? ComposeView ?: return emptyList()
        // The composition's root is the child view that implements ViewRootForTest; it exposes the
        // semantics owner.
        val root = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<ViewRootForTest>().firstOrNull()
            ?: return emptyList()
        val all = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            all += node
            node.children.forEach(::collect)
        }
        // The unmerged tree keeps each Text on its own node instead of folding it into the
        // clickable tile, which is why tile() searches a node's children.
        collect(root.semanticsOwner.unmergedRootSemanticsNode)
        return all
    }

    private fun texts(activity: FragmentActivity): List<String> =
        nodes(activity).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The clickable tile of the class [name]. */
    private fun tile(activity: FragmentActivity, name: String): SemanticsNode? =
        nodes(activity).firstOrNull { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.children.any { child -> hasText(child, name) }
        }

    /**
     * True when the node or any node below it shows the exact text.
     */
    private fun hasText(node: SemanticsNode, text: String): Boolean =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
            node.children.any { hasText(it, text) }
}
