package com.mindbodyonline.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A class the client is buying for, as a checkout carries it (CheckoutDetails parcels it): its
 * [name] titles the checkout; [capacity] is its number of spots, null when not known;
 * [id] is its id at the site (an [Enrollment] is one too).
 */
@Parcelize
open class ClassTypeObject(
    var name: String? = null,
    var capacity: Int? = null,
    var id: Int = 0,
) : Parcelable
