package com.mindbodyonline.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A class the client is buying for, as a checkout carries it (CheckoutDetails parcels it): its
 * [name] titles the checkout.
 */
@Parcelize
class ClassTypeObject(
    var name: String? = null,
) : Parcelable
