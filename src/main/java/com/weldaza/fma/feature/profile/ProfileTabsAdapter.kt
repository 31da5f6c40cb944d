package com.weldaza.fma.feature.profile

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import com.weldaza.fma.views.fragments.ProfileMemberCardFragment

/**
 * The profile's pages, in [ProfileTabs] order: the schedule (which opens the visit a deep link
 * names), the wallet and the member card.
 */
class ProfileTabsAdapter(
    private val context: Context,
    private val deepLinkUri: Uri?,
    fragment: Fragment,
    /** Whether the studio shows performance metrics, read when the tabs were built. */
    val enableMetrics: Boolean,
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = ProfileTabs.values().size

    override fun createFragment(position: Int): Fragment = when (ProfileTabs.values()[position]) {
        ProfileTabs.SCHEDULE -> ProfileScheduleFragment.newInstance(deepLinkUri)
        ProfileTabs.WALLET -> ProfileWalletFragment()
        ProfileTabs.CARD -> ProfileMemberCardFragment()
    }

    fun getPageTitle(position: Int): CharSequence = context.getString(ProfileTabs.values()[position].title)
}
