package com.mindbodyonline.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The client's visit to a class as the class carries it once booked: the class's [id], its
 * [className], and its start and end as the server writes them ("yyyy-MM-dd'T'HH:mm:ss").
 */
@Parcelize
class Visit(
    var id: Long = 0,
    var className: String? = null,
    var startTimeString: String? = null,
    var endTimeString: String? = null,
) : Parcelable
