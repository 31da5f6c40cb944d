/*
 * Carries the staff detail screen's three arguments through a navigation Bundle. toBundle writes
 * them under fixed keys, and fromBundle reads them back under the same keys, failing when one is
 * absent.
 */
package com.weldaza.fma.feature.staff

import android.os.Bundle
import androidx.navigation.NavArgs

/** The staff member to show ([staffId] of site [siteId]) and the screen it was opened from. */
data class StaffDetailFragmentArgs(
    val staffId: Long,
    val siteId: String,
    val locationName: String,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putLong("staffId", staffId)
        putString("siteId", siteId)
        putString("locationName", locationName)
    }

    companion object {
        /** Throws IllegalArgumentException when an argument is missing. */
        @JvmStatic
        fun fromBundle(bundle: Bundle): StaffDetailFragmentArgs {
            // Sets the class loader before any read, so the Bundle can unparcel its contents with
            // this app's classes.
            bundle.classLoader = StaffDetailFragmentArgs::class.java.classLoader
            // getLong returns 0 for an absent key, so presence is checked first; the two strings
            // are checked through their null result instead.
            require(bundle.containsKey("staffId")) { "Required argument \"staffId\" is missing" }
            return StaffDetailFragmentArgs(
                staffId = bundle.getLong("staffId"),
                siteId = requireNotNull(bundle.getString("siteId")) { "Required argument \"siteId\" is missing" },
                locationName = requireNotNull(bundle.getString("locationName")) { "Required argument \"locationName\" is missing" },
            )
        }
    }
}
