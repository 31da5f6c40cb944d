/*
 * Builds the list of booking tabs as a flow driven by gym settings, restarting whenever a new
 * settings value arrives. If network tabs are enabled, tabs come from the service repository for
 * the selected location's subscriber id and are reshaped by `filterNetworkTabs`. Otherwise a fixed
 * set of default tabs is filtered by the enabled flags. Both paths sort by each tab's order.
 */
package com.weldaza.fma.feature.book.domain.interactor

import request.TabRequest
import app.data.repository.DataSource2 as DataSource
import app.data.repository.ServiceRepository
import app.mapper2.negate
import app.params.FindSubscriberTabsParam
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GymSettingsResult
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import util.CompareUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Use case for retrieving [List<Tab>]s for a given location id
 */
class GetSubscriberTabs(
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val subscriberTabRepository: ServiceRepository,
    private val getGymSettings: GetGymSettings
) : FlowUseCase<TabRequest, List<Tab>> {

    /**
     * Retrieve list of tabs for a given location id
     * @return list of tabs for a given location
     */
    override fun invoke(param: TabRequest?): Flow<List<Tab>> =
        param?.let { safeParam ->
            getGymSettings.invoke().flatMapLatest { gymSettingsResult ->
                if (gymSettingsResult.isNetworkTabsEnabled) {
                    // Network tabs come from the repository and stay live, so later emissions from
                    // it reach the caller; a new settings emission replaces the previous inner
                    // flow through flatMapLatest.
                    getNetworkTabs(gymSettingsResult, safeParam)
                } else {
                    // Local tabs ignore the request and are emitted once per settings value as a
                    // single-element flow.
                    flowOf(getLocalTabs(gymSettingsResult))
                }
            }
        } ?: throw IllegalArgumentException()

    /**
     * Starts from one default tab of each of the four kinds and keeps a tab only when the matching
     * enabled flag in the settings is set. For example, with only classes and appointments
     * enabled, the result holds those two defaults, sorted by order.
     */
    private fun getLocalTabs(gymSettingsResult: GymSettingsResult): List<Tab> {
        return listOf(
            Tab.TabClasses.default(),
            Tab.TabAppointments.default(),
            Tab.TabEnrollments.default(),
            Tab.TabSingleDayEnrollments.default(),
        ).filter { tab: Tab ->
            when (tab) {
                is Tab.TabAppointments -> gymSettingsResult.isAppointmentsEnabled
                is Tab.TabClasses -> gymSettingsResult.isClassesEnabled
                is Tab.TabEnrollments -> gymSettingsResult.isEnrollmentsEnabled
                is Tab.TabSingleDayEnrollments -> gymSettingsResult.isSingleDayEnabled
                else -> false
            }
        }.sortedWith(TabComparator())
    }

    private fun getNetworkTabs(
        gymSettingsResult: GymSettingsResult,
        request: TabRequest
    ): Flow<List<Tab>> {
        // Because the flow is cold, the subscriber id is read again, suspending, each time the
        // flow is collected rather than when `getNetworkTabs` is called.
        return flow {
            val params = FindSubscriberTabsParam(
                siteId = getSelectedLocationSubscriberId.asSuspending().value.toLong(),
                includeConsumerTabs = true,
                sortOrder = request.sortOrder
            )
            // A local-only request pins the repository to `LocalSource`. Otherwise null is passed,
            // leaving the choice of source to the repository.
            val dataSource = if (request.isLocalOnly) DataSource.LocalSource else null
            // Every list the repository emits is passed through `filterNetworkTabs`, so each later
            // repository update produces a freshly filtered list.
            emitAll(subscriberTabRepository.getServices(params, dataSource).map {
                filterNetworkTabs(it, gymSettingsResult)
            })
        }
    }

    private fun filterNetworkTabs(tabs: List<Tab>, gymSettingsResult: GymSettingsResult): List<Tab> {
        // When appointments are filtered, only network appointment tabs with at least one group id
        // survive, so an appointment tab with empty `groupIds` is dropped. When they are not
        // filtered, the network list is ignored and a single default appointment tab is used.
        val appointmentTabs = if (gymSettingsResult.isAppointmentsFiltered) {
            tabs.filter { tab ->
                tab is Tab.TabAppointments && tab.groupIds.isNotEmpty()
            }
        } else {
            listOf(
                Tab.TabAppointments.default()
            )
        }

        val classTabs = if (gymSettingsResult.isClassesFiltered) {
            tabs.filter { tab ->
                tab is Tab.TabClasses && tab.groupIds.isNotEmpty()
            }
        } else {
            listOf(
                Tab.TabClasses.default()
            )
        }

        val enrollmentTabs = if (gymSettingsResult.isEnrollmentsFiltered) {
            // Filtered enrollments keep network enrollment tabs with group ids. Each tab's
            // `negate()` result, when non-null, is appended after them as an extra tab.
            val enrollmentTabsList = tabs.filterIsInstance<Tab.TabEnrollments>()
                .filter { tab -> tab.groupIds.isNotEmpty() }
            val singleDayEnrollmentTabs = enrollmentTabsList.mapNotNull { tab ->
                tab.negate()
            }
            enrollmentTabsList + singleDayEnrollmentTabs
        } else {
            listOf(
                Tab.TabSingleDayEnrollments.default(),
                Tab.TabEnrollments.default()
            )
        }

        // Tabs are concatenated as classes, appointments, then enrollments. Hidden ids are removed
        // first, then disabled kinds. The final sort is stable, so tabs with equal order keep this
        // concatenation order.
        return (classTabs + appointmentTabs + enrollmentTabs)
            .filter { tab ->
                when (tab) {
                    // Single-day enrollment tabs are hidden by their negated id
                    is Tab.TabSingleDayEnrollments -> {
                        !gymSettingsResult.hiddenTabIds.contains(tab.id.times(-1))
                    }
                    else -> {
                        !gymSettingsResult.hiddenTabIds.contains(tab.id)
                    }
                }
            }
            .filter { tab ->
                when (tab) {
                    is Tab.TabAppointments -> gymSettingsResult.isAppointmentsEnabled
                    is Tab.TabClasses -> gymSettingsResult.isClassesEnabled
                    is Tab.TabEnrollments -> gymSettingsResult.isEnrollmentsEnabled
                    is Tab.TabSingleDayEnrollments -> gymSettingsResult.isSingleDayEnabled
                    else -> false
                }
            }.sortedWith(NetworkTabComparator())
    }

    /**
     * Orders tabs by their `order` value through `CompareUtil.compare`. It is used for the local
     * tab list.
     */
    class TabComparator : Comparator<Tab> {
        override fun compare(o1: Tab, o2: Tab): Int {
            return CompareUtil.compare(o1.order, o2.order)
        }
    }

    /**
     * Uses the same `order` comparison as `TabComparator`, applied to the filtered network tab
     * list.
     */
    class NetworkTabComparator : Comparator<Tab> {
        override fun compare(o1: Tab, o2: Tab): Int {
            return CompareUtil.compare(o1.order, o2.order)
        }
    }
}
