/*
 * Maps a class booking item into the display model for one list row. The model has a headline with
 * the title, an optional livestream icon and a booking status; a date and time line; and a
 * location line with a place icon. Factory.create is the entry point, and it delegates the status
 * and text building to package helper functions.
 */
package com.weldaza.fma.feature.book

import androidx.annotation.DrawableRes
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.utils.UiText
import com.weldaza.fma.core.compose.utils.UiText.Companion.asUiText
import com.weldaza.fma.core.domain.LivestreamSource

data class ClassItemModel(
    val headline: HeadlineModel,
    val dateTimeDuration: DateTimeDurationModel?,
    val locationDistance: LocationDistanceModel?,
) {
    data class HeadlineModel(
        val title: UiText,
        @DrawableRes val iconRes: Int?,
        val bookingStatus: BookingStatus?,
    )

    data class DateTimeDurationModel(
        val text: UiText,
        @DrawableRes val iconRes: Int?,
    )

    data class LocationDistanceModel(
        val text: UiText,
        @DrawableRes val iconRes: Int?,
    )

    companion object Factory {
        /**
         * The model allows dateTimeDuration and locationDistance to be null, but create always
         * fills both of them.
         */
        fun create(model: BookingItem.ClassItem) =
            ClassItemModel(
                headline = HeadlineModel(
                    title = model.classObj.name.asUiText(),
                    iconRes = if (model.classObj.livestreamSource !is LivestreamSource.NoLivestream) {
                        // The icon appears for any livestream source other than NoLivestream.
                        R.drawable.ic_livestream
                    } else {
                        // A null icon means the headline shows no icon.
                        null
                    },
                    bookingStatus = createBookingChipStatus(model.classObj),
                ),
                dateTimeDuration = DateTimeDurationModel(
                    text = createDateTimeText(model.classObj),
                    iconRes = null
                ),
                locationDistance = LocationDistanceModel(
                    text = createLocationDistanceText(model.classObj),
                    iconRes = R.drawable.ic_place
                )
            )
    }
}
