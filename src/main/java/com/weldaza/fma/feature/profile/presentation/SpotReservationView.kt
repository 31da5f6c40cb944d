/*
 * Holds a reserved spot's number, optional group name and icon URL, and builds a localized
 * description that names the group when present.
 */
package com.weldaza.fma.feature.profile.presentation

import android.content.Context
import com.weldaza.fma.R

data class SpotReservationView(
    private val spotNumber: String,
    private val groupName: String?,
    val iconUrl: String?
) {
    fun describe(context: Context): String {
        // An empty group name still uses the group string; only null falls back.
        return groupName?.let {
            context.getString(R.string.spot_reservation_with_group, spotNumber, it)
        } ?: run {
            context.getString(R.string.spot_reservation, spotNumber)
        }
    }
}
