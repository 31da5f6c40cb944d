/*
 * Builds the NavDirections for the global action to staff details, packing its three values into a
 * Bundle under fixed keys. The outer class cannot be instantiated, and callers reach the private
 * directions type only through its factory.
 */
package com.weldaza.fma

import android.os.Bundle
import androidx.navigation.NavDirections

/** Navigation to a staff member's details, from any screen of the main navigation. */
class StaffDirections private constructor() {

    private data class ToStaffDetails(
        val staffId: Long,
        val siteId: String,
        val locationName: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_staffDetailFragment

        /**
         * The Bundle is built anew from the three fields on each read.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("staffId", staffId)
                putString("siteId", siteId)
                putString("locationName", locationName)
            }
    }

    companion object {
        /** The details of staff member [staffId] of site [siteId]; [locationName] names the screen it is opened from. */
        fun toStaffDetails(staffId: Long, siteId: String, locationName: String): NavDirections =
            ToStaffDetails(staffId, siteId, locationName)
    }
}
