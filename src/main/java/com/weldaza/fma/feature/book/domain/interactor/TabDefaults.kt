/*
 * Adds a default() extension to each tab type's companion that returns its built-in constant, so
 * callers can write Tab.TabClasses.default().
 */
package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.Tab

/** The built-in pages of the Book tab, used when the gym does not list its own. */
fun Tab.TabClasses.Companion.default(): Tab.TabClasses = Tab.TabClasses.CLASSES

fun Tab.TabAppointments.Companion.default(): Tab.TabAppointments = Tab.TabAppointments.APPOINTMENTS

fun Tab.TabEnrollments.Companion.default(): Tab.TabEnrollments = Tab.TabEnrollments.ENROLLMENTS

fun Tab.TabSingleDayEnrollments.Companion.default(): Tab.TabSingleDayEnrollments =
    Tab.TabSingleDayEnrollments.SINGLE_DAY_ENROLLMENTS
