/*
 * Wraps SchedulingLinks so callers get a visit's review link from the event id alone.
 */
package events

import android.net.Uri
import deeplink.SchedulingLinks

/**
 * The link that opens a visit's event in the app, to review it (the link a review push opens).
 */
class EventUriProvider(private val schedulingLinks: SchedulingLinks) {

    fun getEventUri(eventId: Long): Uri = schedulingLinks.reviewLink(eventId)
}
