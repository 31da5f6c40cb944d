/*
 * Builds the NavDirections that the Home destination hands to the navigation controller. Each
 * factory pairs an action id from the navigation graph with a Bundle of the argument keys the
 * target screen reads. All factories live on the companion, and the private constructor keeps the
 * class itself from being instantiated. Argument values go through bundleOf, so each must be a
 * type a Bundle can hold, or bundleOf throws.
 */
package com.weldaza.fma.feature.home.presentation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.WapPromoGroupEntity
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.performancemetrics.presentation.state.PerformanceMetricsScreenArgs

/**
 * The screens the Home tab opens, as actions of its destination in the main navigation graph.
 * [source] arguments name the screen the user came from, for the next screen's analytics.
 */
class HomeFragmentDirections private constructor() {

    /**
     * One NavDirections per call, holding the given action id and arguments. As a data class, its
     * equality covers both.
     */
    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    /**
     * Every factory except openBarCategory wraps its arguments in Action. openBarCategory needs no
     * arguments and uses ActionOnlyNavDirections, whose bundle is empty.
     */
    companion object {
        /**
         * The launch mode reaches the authentication activity through AuthenticationArgs' own
         * bundle rather than a hand-built one.
         */
        fun openAuthentication(launchMode: AuthenticationActivity.StartMode): NavDirections =
            Action(R.id.action_navigation_home_to_authenticationActivity, AuthenticationArgs(launchMode).toBundle())

        /** The Book tab's schedule from [startDateTime], e.g. to book [visitEntity] again. */
        fun openBookNow(startDateTime: String?, visitEntity: VisitEntity?, source: String): NavDirections =
            Action(
                R.id.action_navigation_home_to_book,
                bundleOf("startDateTime" to startDateTime, "visitEntity" to visitEntity, "source" to source),
            )

        /** The Book tab's schedule of the location [locationId]; [switchLocation] selects it first. */
        fun openLocationSchedule(
            locationId: String,
            startDateTime: String?,
            source: String,
            switchLocation: Boolean,
        ): NavDirections =
            Action(
                R.id.action_navigation_home_to_book,
                bundleOf(
                    "locationId" to locationId,
                    "startDateTime" to startDateTime,
                    "source" to source,
                    "switchLocation" to switchLocation,
                ),
            )

        /** The class [classInstanceId] of the site [siteId], with the arguments of the Book tab's class-detail action. */
        fun openClassDetails(startDateTime: String?, classInstanceId: Long, siteId: Long, classDate: String?, source: String): NavDirections =
            Action(
                R.id.action_navigation_home_to_classDetail,
                bundleOf(
                    "classInstanceId" to classInstanceId, "siteId" to siteId, "region" to source, "isEnrollment" to false,
                    "isModal" to false, "startDateTime" to startDateTime, "classDate" to classDate,
                ),
            )

        /**
         * The metrics screen takes its arguments as one object under the single key "args".
         */
        fun openPerformanceMetrics(args: PerformanceMetricsScreenArgs): NavDirections =
            Action(R.id.action_navigation_home_to_performanceMetrics, bundleOf("args" to args))

        /** The Buy tab's categories. */
        fun openBarCategory(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_home_to_buy)

        /** The pre-session page of a promotion; [encodedJson] is the promotion as the page reads it. */
        fun openWapPresession(encodedJson: String): NavDirections =
            Action(R.id.action_navigation_home_to_wapPresession, bundleOf("encodedJson" to encodedJson))

        /** The video [videoId], as the Video tab opens one. */
        fun openVideo(videoId: String): NavDirections =
            Action(R.id.action_navigation_home_to_videoDetail, bundleOf("videoId" to videoId))

        /**
         * Passes the group's id and name rather than the entity. WapPromoGroupFragment reads
         * "promoGroupId" with getLong and shows "promoGroupName" as its title; "source" rides
         * along for the next screen.
         */
        fun openWapPromoGroup(promoGroup: WapPromoGroupEntity, source: String): NavDirections =
            Action(
                R.id.action_navigation_home_to_wapPromoGroup,
                bundleOf("promoGroupId" to promoGroup.id, "promoGroupName" to promoGroup.name, "source" to source),
            )
    }
}
