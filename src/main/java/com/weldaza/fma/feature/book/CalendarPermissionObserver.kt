/*
 * Handles calendar permission results in two stages. Once write access is granted, it asks for
 * read access with an explanatory message. Once the other permission is granted, it starts
 * observing the view model's calendar events and passes them to a calendar selection callback. A
 * denial sends the fragment back to its permission check.
 */
package com.weldaza.fma.feature.book

import android.Manifest
import com.weldaza.fma.R
import com.mindbodyonline.gatekeeper.GateKeeper
import com.mindbodyonline.gatekeeper.PermissionResult
import com.mindbodyonline.gatekeeper.PermissionState

internal class CalendarPermissionObserver(
    private val permissions: Array<String>,
    private val fragment: ClassDetailFragment,
) : (PermissionResult) -> Unit {
    fun handlePermissionResult(result: PermissionResult) {
        // Results for permissions outside the supplied array are ignored, as are results whose
        // state is null or neither granted nor denied.
        if (result.permission in permissions) {
            when (val permissionState: PermissionState? = result.state) {
                is PermissionState.Granted -> {
                    if (permissionState.permission == Manifest.permission.WRITE_CALENDAR) {
                        GateKeeper.requestPermissions(
                            fragment,
                            Manifest.permission.READ_CALENDAR to
                                    fragment.getString(R.string.calendar_permission_required)
                        )
                    } else {
                        fragment.getViewModelFor().calendarEvents()
                            .observe(CalendarSelectionCallback(fragment))
                    }
                }

                is PermissionState.Denied -> {
                    fragment.checkCalendarPermissionsFor()
                }

                else -> Unit
            }
        }
    }

    override fun invoke(result: PermissionResult) = handlePermissionResult(result)
}
