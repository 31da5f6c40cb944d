/*
 * Models screen tabs as a sealed hierarchy, so a when over Tab must handle all five kinds. Each
 * subclass passes its id, name and sort order to the base, and its companion holds a preset tab
 * with a fixed id and order.
 */
package com.weldaza.fma.core.domain

/**
 * title is private, so callers read a tab's label through a subclass's name.
 */
sealed class Tab(val id: Int, private val title: String?, val order: Int) {
    companion object

    data class TabAppointments(private val tabId: Int, val name: String?, private val sortOrder: Int, val groupIds: List<Int>)
        : Tab(tabId, name, sortOrder) {
        companion object { val APPOINTMENTS = TabAppointments(1001, null, 1, listOf()) }
    }
    data class TabClasses(private val tabId: Int, val name: String?, private val sortOrder: Int, val groupIds: List<Int>)
        : Tab(tabId, name, sortOrder) {
        companion object { val CLASSES = TabClasses(1000, null, 0, listOf()) }
    }
    data class TabEnrollments(val tabId: Int, val name: String?, val sortOrder: Int, val groupIds: List<Int>)
        : Tab(tabId, name, sortOrder) {
        companion object { val ENROLLMENTS = TabEnrollments(1002, null, 2, listOf()) }
    }
    data class TabSingleDayEnrollments(private val tabId: Int, val name: String?, private val sortOrder: Int, val groupIds: List<Int>)
        : Tab(tabId, name, sortOrder) {
        /**
         * The negative id keeps this preset apart from the enrollments tab's 1002, and order 3
         * places it after the presets with orders 0, 1 and 2.
         */
        companion object { val SINGLE_DAY_ENROLLMENTS = TabSingleDayEnrollments(-1002, null, 3, listOf()) }
    }
    data class TabLink(private val tabId: Int, val name: String?, private val sortOrder: Int, private val data: String?)
        : Tab(tabId, name, sortOrder) {
        companion object { private val DEFAULT = TabLink(4, null, 4, null) }
    }
}
