/*
 * Inflates the main graph, keeps the tabs whose fragment class loads and removes the others from
 * the bottom menu. On first creation it picks the start tab from the launch extras and opens any
 * web link; on recreation it only sets the graph again. connectTabs ties menu presses and
 * destination changes together, and onNewIntent sends later launches to a tab through tabFor.
 */
package com.weldaza.fma.feature.navigation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.util.DeepLinkParser
import com.weldaza.fma.util.getWebLinkArg
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen: the bottom navigation with the app's tabs (Home, Book, Video, Profile, More)
 * over one navigation graph. A tab is shown once its fragment is part of the app. The arguments the
 * launcher hands over (deep link, web link, check-in visit, analytics region) become the arguments
 * of the first tab shown; a deep link opens the tab it names.
 */
class MainNavigationActivity : BmaAppCompatActivity() {

    private lateinit var navController: NavController
    private lateinit var bottomNavigation: BottomNavigationView
    private val bottomNavigationViewModel: BottomNavigationViewModel by viewModel()
    private val navigationViewModel: NavigationViewModel by viewModel()

    /** The user the tabs act for; the tabs share it (sharedViewModel) and this screen loads it. */
    private val userViewModel: UserViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_navigation)
        userViewModel.initialize()
        bottomNavigation = ActivityCompat.requireViewById(this, R.id.bottom_navigation)
        bottomNavigation.inflateMenu(R.menu.main_navigation_menu)
        // A full-screen screen (the video player in landscape) hides the tabs.
        navigationViewModel.navigationVisible.observe(this) { bottomNavigation.isVisible = it }

        val navHost = supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        navController = navHost.navController
        val graph = navController.navInflater.inflate(R.xml.main_navigation_graph)

        // Tabs whose fragment is not in the app are left out of the menu.
        val available = graph.mapNotNull { destination ->
            val className = (destination as? FragmentNavigator.Destination)?.className
            // Only fragment destinations count; other kinds of destination, and fragments whose
            // class fails to load, give null and drop out.
            destination.id.takeIf { className != null && isPresent(className) }
        }
        // Ids are collected first and removed afterwards, so removing items never shifts the
        // indexes still being read.
        val menu = bottomNavigation.menu
        (0 until menu.size()).map { menu.getItem(it).itemId }
            .filter { it !in available }
            .forEach { menu.removeItem(it) }
        // With no tab left, no graph is set and no listener is attached; onNewIntent checks for
        // the empty menu and then does nothing.
        if (available.isEmpty()) return

        if (savedInstanceState == null) {
            // Start tab: the deep-linked tab if available, else the graph's own start if
            // available, else the first available tab that declares no arguments. For example, a
            // link to Video when the video fragment is absent falls back to the graph's start.
            val start = tabFor(intent.extras)?.takeIf { it in available }
                ?: graph.startDestinationId.takeIf { it in available }
                ?: available.first { graph.findNode(it)?.arguments.isNullOrEmpty() }
            // Set before setGraph so the chosen tab is the root; tab presses later pop back to
            // this start destination.
            graph.setStartDestination(start)
            navController.setGraph(graph, intent.extras)
            // Only on first creation, so a recreated screen does not open the same link again.
            openWebLink(intent.extras)
        } else {
            // No arguments here: the NavController rebuilds its back stack from the saved state.
            navController.graph = graph
        }
        connectTabs()
    }

    /**
     * A tab press opens that tab (its own back stack kept, one copy at most); the checked tab
     * follows the destination shown.
     */
    private fun connectTabs() {
        // Each tab press, also on the tab shown, is an event the tabs follow (More scrolls to the top).
        bottomNavigation.setOnItemReselectedListener { item -> bottomNavigationViewModel.onNavigationItemSelected(item.itemId) }
        bottomNavigation.setOnItemSelectedListener { item ->
            bottomNavigationViewModel.onNavigationItemSelected(item.itemId)
            // Popping to the start with saveState and navigating with restoreState keeps a
            // separate back stack for each tab; single-top avoids a second copy of the tab on top.
            val options = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(true)
                .setPopUpTo(navController.graph.startDestinationId, inclusive = false, saveState = true)
                .build()
            navController.navigate(item.itemId, null, options)
            true
        }
        // Destinations that are not tabs find no item, so the last checked tab stays checked.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            bottomNavigation.menu.findItem(destination.id)?.isChecked = true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of intent see it rather than the launching one.
        setIntent(intent)
        if (!::navController.isInitialized || bottomNavigation.menu.size() == 0) return
        // Runs before the tab lookup, so a web link opens even when no tab matches.
        openWebLink(intent.extras)
        val tab = tabFor(intent.extras) ?: return
        if (bottomNavigation.menu.findItem(tab) != null) {
            // Navigates without the options a tab press uses, passing the new extras as the tab's
            // arguments.
            navController.navigate(tab, intent.extras)
        }
    }

    /** A web link handed over (a push's) opens in the browser, once. */
    private fun openWebLink(extras: Bundle?) {
        extras?.getWebLinkArg()?.let { startActivity(Intent(Intent.ACTION_VIEW, it)) }
    }

    /**
     * The tab a deep link in [extras] asks for: its `tab=`, or Book for a class or appointment. The
     * check-in notification's visit opens Home, whose next-visit card offers its check-in.
     */
    private fun tabFor(extras: Bundle?): Int? {
        // The check-in key wins over any deep link in the same extras.
        if (extras?.containsKey(ARG_CHECK_IN_VISIT) == true) return R.id.navigation_home
        val link = extras?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable(ARG_DEEP_LINK, DeepLinkParser::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(ARG_DEEP_LINK)
            }
        } ?: return null
        // For example tab=buy gives Book; a link with no known tab but with a class gives Book
        // too, and anything else gives null so callers keep their own choice.
        return when (link.getTab()) {
            "home" -> R.id.navigation_home
            "book", "buy" -> R.id.navigation_book
            "video" -> R.id.navigation_video
            "profile" -> R.id.navigation_profile
            "more" -> R.id.navigation_more
            else -> if (link.hasClass() || link.hasAppointment()) R.id.navigation_book else null
        }
    }

    private fun isPresent(className: String): Boolean = try {
        // Passing false loads the class without running its static initializers; only its presence
        // matters.
        Class.forName(className, false, classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    companion object {
        /**
         * Key of the DeepLinkParser read by tabFor; MoreFragmentDirections.toSchedule also writes
         * a link under it.
         */
        const val ARG_DEEP_LINK = "deep_link_arg"
        const val ARG_WEB_LINK = "web_link_arg"
        const val ARG_CHECK_IN_VISIT = "AlarmReceiver.EXTRA_VISIT_CHECK_IN"
        const val ARG_REGION = "region"
    }
}
