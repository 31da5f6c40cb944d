/*
 * Holds a client's spot in a class with its status, and is parcelable so it can be passed in
 * bundles.
 */
package com.mindbodyonline.pickaspot.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The spot a client holds in a pick-a-spot class. Visits carry it (LanriRiaDetailsEntity) once the
 * reservation is [Status.CONFIRMED].
 */
@Parcelize
data class SpotReservation(
    val spotId: String,
    val status: Status,
) : Parcelable {
    /**
     * GetReservations maps service text onto these names with valueOf, so the spelling must match
     * exactly.
     */
    enum class Status {
        PENDING,
        CONFIRMED,
        CANCELLED,
    }
}
