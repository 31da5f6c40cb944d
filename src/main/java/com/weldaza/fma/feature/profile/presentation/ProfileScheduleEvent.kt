/*
 * Tells the schedule screen how one request to open a visit's livestream turned out; only
 * LivestreamReady carries a URI, and the other three carry nothing.
 */
package com.weldaza.fma.feature.profile.presentation

import android.net.Uri

/** One-off events of the profile schedule: what opening a visit's livestream came to. */
sealed class ProfileScheduleEvent {
    /** The stream can be opened at [uri]. */
    data class LivestreamReady(val uri: Uri) : ProfileScheduleEvent()

    object LivestreamEnded : ProfileScheduleEvent()

    object LivestreamTooEarly : ProfileScheduleEvent()

    /** The visit has no stream link. */
    object LivestreamUnavailable : ProfileScheduleEvent()
}
