/*
 * Builds NavDirections for the profile schedule's destinations, packing each screen's arguments
 * into a Bundle under the keys that screen reads.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.feature.performancemetrics.presentation.state.PerformanceMetricsScreenArgs

/**
 * The screens the profile schedule opens, as actions of the Profile tab's destination in the main
 * navigation graph. [source] arguments name the screen the user came from, for analytics.
 */
class ProfileScheduleFragmentDirections private constructor() {

    /**
     * Carries the action id and the argument bundle that navigation passes to the destination.
     */
    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun actionToAppointmentDetails(siteVisitId: Long, locationId: Int, locationName: String, source: String): NavDirections =
            Action(
                R.id.action_navigation_profile_to_appointmentDetails,
                bundleOf("siteVisitId" to siteVisitId, "locationId" to locationId, "locationName" to locationName, "source" to source),
            )

        /**
         * Here locationId is stored as a Long and source goes under "region", so the class screen
         * must read that key and that type.
         */
        fun actionToClassDetails(classInstanceId: Long, locationId: Int, source: String): NavDirections =
            Action(
                R.id.action_navigation_profile_to_classDetail,
                bundleOf("classInstanceId" to classInstanceId, "locationId" to locationId.toLong(), "region" to source),
            )

        /**
         * The arguments go as one value under "args"; bundleOf accepts it only if it is Parcelable
         * or Serializable, and throws otherwise.
         */
        fun actionToPerformanceMetrics(args: PerformanceMetricsScreenArgs): NavDirections =
            Action(R.id.action_navigation_profile_to_performanceMetrics, bundleOf("args" to args))
    }
}
