package com.mindbodyonline.domain

import android.os.Parcelable
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.Staff
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * A class the client is buying for, as a checkout carries it (CheckoutDetails parcels it): its
 * [name] titles the checkout; [capacity] is its number of spots, null when not known;
 * [id] is its id at the site (an [Enrollment] is one too); [location], [staff] and its times
 * head the booking header.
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
    var startDateTime: Date? = null,
    var endDateTime: Date? = null,
) : Parcelable
