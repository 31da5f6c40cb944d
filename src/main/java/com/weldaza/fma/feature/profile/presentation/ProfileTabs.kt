/*
 * Each constant carries the string resource of its tab title, and declaration order (and so
 * ordinal) is the page order, so moving a constant moves its page.
 */
package com.weldaza.fma.feature.profile.presentation

import androidx.annotation.StringRes
import com.weldaza.fma.R

/**
 * The pages of the profile, in pager order. A deep link names one by its last path segment
 * (for example ".../profile/wallet").
 */
enum class ProfileTabs(@StringRes val title: Int) {
    SCHEDULE(R.string.profile_tab_schedule),
    WALLET(R.string.profile_tab_wallet),
    CARD(R.string.profile_tab_card),

    /** The classes with activity metrics; only when the studio reports metrics. */
    ACTIVITY(R.string.profile_tab_activity),
}
