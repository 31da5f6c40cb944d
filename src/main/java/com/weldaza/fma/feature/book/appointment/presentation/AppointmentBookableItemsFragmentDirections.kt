/*
 * Builds the navigation action to a schedule item's details as a NavDirections whose argument
 * bundle is rebuilt from the stored values on each read. Callers get only the interface, so the
 * action id and argument keys stay in this object. The destination must read the arguments under
 * these same key names.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.model.ScheduleItem
import java.text.SimpleDateFormat
import java.util.Locale

/** Navigation from the bookable-times screen. */
object AppointmentBookableItemsFragmentDirections {

    private data class ActionToScheduleItemDetails(
        val scheduleItemId: Long,
        val siteId: Long,
        val locationId: Long,
        val origin: String,
        val scheduleItem: ScheduleItem,
        val isModal: Boolean,
    ) : NavDirections {
        /**
         * The action id must belong to an action of the navigation graph, or navigating with it
         * fails.
         */
        override val actionId: Int = R.id.action_appointmentBookableItemsFragment_to_scheduleItemDetails

        // The schedule item itself is not parcelable, so its times, session, staff and location go as their parts.
        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("scheduleItemId", scheduleItemId)
                putLong("siteId", siteId)
                putLong("locationId", locationId)
                putString("origin", origin)
                putString("startDateTime", scheduleItem.startDateTimeString)
                // The end time is formatted with the item's own pattern in the US locale, so
                // digits and markers don't follow the device language; a null end time stores a
                // null string.
                putString("endDateTime", scheduleItem.endDateTime?.let { SimpleDateFormat(ScheduleItem.DATE_TIME_PATTERN, Locale.US).format(it) })
                // Location, session type and staff go whole as Parcelables; a null one is stored
                // as null.
                putParcelable("location", scheduleItem.location)
                putParcelable("sessionType", scheduleItem.sessionType)
                putParcelable("staff", scheduleItem.staff)
                putBoolean("isModal", isModal)
            }
    }

    /** The details of one bookable appointment (the screen that books it without add-ons). */
    fun actionToScheduleItemDetails(
        scheduleItemId: Long,
        siteId: Long,
        locationId: Long,
        origin: String,
        scheduleItem: ScheduleItem,
        isModal: Boolean,
    ): NavDirections = ActionToScheduleItemDetails(scheduleItemId, siteId, locationId, origin, scheduleItem, isModal)
}
