package com.mindbodyonline.domain

import android.os.Parcelable
import com.weldaza.fma.core.data.remote.model.Status
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.Staff
import java.time.ZonedDateTime
import kotlinx.parcelize.Parcelize

/**
 * A class the client is buying for, as a checkout carries it (CheckoutDetails parcels it): its
 * [name] titles the checkout; [capacity] is its number of spots, null when not known;
 * [id] is its id at the site (an [Enrollment] is one too); [location], [staff] and its times
 * head the booking header, its start and end in the zone of its location. A booking marks it
 * booked ([status], [visits], [numberRegistered]); [contentFormats] say how it is given (in person,
 * or the livestream source's name) and [originalBookabilityStatusId] whether it could be booked.
 */
@Parcelize
open class ClassTypeObject(
    var name: String? = null,
    var capacity: Int? = null,
    var id: Int = 0,
    var location: Location? = null,
    var staff: Staff? = null,
    /** The class's time is to be decided: no times show. */
    var isClassTimeTBD: Boolean = false,
    var startDateTime: ZonedDateTime? = null,
    var endDateTime: ZonedDateTime? = null,
    var visits: Array<Visit>? = null,
    var status: Status? = null,
    var numberRegistered: Int = 0,
    var contentFormats: Array<String> = emptyArray(),
    var originalBookabilityStatusId: Int = 0,
) : Parcelable
