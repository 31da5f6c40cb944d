package com.weldaza.fma.feature.performancemetrics.presentation

import android.app.Application
import android.view.View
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
import backend.StudioServer
import backend.StudioSeed
import backend.visitNumber
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.ProfileFragment
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * The profile's activity page, shown when the studio reports metrics: the client's past classes that have
 * metrics at the backend stand-in, and what the list shows when they can't be read.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class PerformanceMetricsClassesTest {

    private lateinit var server: StudioServer

    private val credentials get() = CredentialsManager.getInstance(ApplicationProvider.getApplicationContext<Application>())

    @Before
    fun startServer() {
        val seed = StudioSeed::class.java.getResourceAsStream(StudioSeed.RESOURCE)!!.bufferedReader().use { it.readText() }
        server = StudioServer.start(seed = StudioSeed.parse(seed.replace("\"enable_metrics\": false", "\"enable_metrics\": true")))
            .pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun theActivityPageListsTheClassesWithMetricsAndATapOpensTheClass() {
        val activity = server.openMainTabs() as FragmentActivity
        // The client's unique id at the studio, as the app keeps it once loaded.
        credentials.setClientUniqueId(100077L)
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        idleUntil { profile(activity)?.view?.findViewById<ViewPager2>(R.id.view_pager)?.adapter?.itemCount == 4 }
        profile(activity)!!.requireView().requireViewById<ViewPager2>(R.id.view_pager).currentItem = 3

        idleUntil { texts(activity).containsAll(listOf("Yin Yoga", "Weekend Slow Flow")) }
        // Vinyasa Flow was attended too, but recorded no metrics.
        assertFalse("Vinyasa Flow" in texts(activity))

        tile(activity, "Yin Yoga")!!.config[SemanticsActions.OnClick].action!!()
        val navController = NavHostFragment.findNavController(profile(activity)!!)
        idleUntil { navController.currentDestination?.id == R.id.classDetail }
        val yinYoga = server.studio.visits.first { it.name == "Yin Yoga" }
        assertEquals(visitNumber(yinYoga), navController.currentBackStackEntry!!.arguments!!.getLong("classInstanceId"))
        finishFrames()
    }

    @Test
    fun theListIsEmptyUntilTheClientsUniqueIdIsKnownAndShowsTheLoadErrorWhenTheMetricsCantBeRead() {
        server.logInSeededClient()
        credentials.setClientUniqueId(null)
        assertEquals(ClassesListState.SuccessState(emptyList()), loadedState(viewModel()))

        // A client the metrics API doesn't know answers 404.
        credentials.setClientUniqueId(1L)
        val failed = viewModel()
        assertEquals(ClassesListState.ErrorState, loadedState(failed))
        val refresh = failed.emptyViewModel.showRefreshButton
        refresh.observeForever { }
        idleUntil { refresh.value == true }
    }

    private fun viewModel() = GlobalContext.get().get<PerformanceMetricsClassesViewModel>()

    private fun loadedState(viewModel: PerformanceMetricsClassesViewModel): ClassesListState {
        idleUntil { viewModel.listState.value != ClassesListState.LoadingState }
        return viewModel.listState.value
    }

    private fun profile(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }
        .firstOrNull { it is ProfileFragment }

    private fun listView(activity: FragmentActivity): View? = profile(activity)?.childFragmentManager?.fragments
        ?.firstOrNull { it is PerformanceMetricsClassesFragment }?.view

    private fun nodes(activity: FragmentActivity): List<SemanticsNode> {
        val view = listView(activity) as? ComposeView ?: return emptyList()
        val root = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<ViewRootForTest>().firstOrNull()
            ?: return emptyList()
        val all = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            all += node
            node.children.forEach(::collect)
        }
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

    private fun hasText(node: SemanticsNode, text: String): Boolean =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
            node.children.any { hasText(it, text) }
}
