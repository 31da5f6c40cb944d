/*
 * Supplies the profile's ViewPager2 pages. Positions index straight into ProfileTabs.values(),
 * both for the fragment and for the title, and enableMetrics decides whether the last entry is
 * counted.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.weldaza.fma.feature.performancemetrics.presentation.PerformanceMetricsClassesFragment
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import com.weldaza.fma.views.fragments.ProfileMemberCardFragment

/**
 * The profile's pages, in [ProfileTabs] order: the schedule (which opens the visit a deep link
 * names), the wallet, the member card and, when the studio shows performance metrics, the classes
 * with activity metrics.
 */
class ProfileTabsAdapter(
    private val context: Context,
    private val deepLinkUri: Uri?,
    fragment: Fragment,
    /** Whether the studio shows performance metrics, read when the tabs were built. */
    val enableMetrics: Boolean,
) : FragmentStateAdapter(fragment) {

    /**
     * ProfileTabs has exactly the four entries the when below covers. With metrics off the count
     * is 3, so only positions 0–2 exist and the last entry gets no page.
     */
    override fun getItemCount(): Int = ProfileTabs.values().size - if (enableMetrics) 0 else 1

    override fun createFragment(position: Int): Fragment = when (ProfileTabs.values()[position]) {
        // Each call builds a new fragment; FragmentStateAdapter saves and restores page state
        // itself, so no instances are cached here.
        ProfileTabs.SCHEDULE -> ProfileScheduleFragment.newInstance(deepLinkUri)
        ProfileTabs.WALLET -> ProfileWalletFragment()
        ProfileTabs.CARD -> ProfileMemberCardFragment()
        ProfileTabs.ACTIVITY -> PerformanceMetricsClassesFragment()
    }

    fun getPageTitle(position: Int): CharSequence = context.getString(ProfileTabs.values()[position].title)
}
