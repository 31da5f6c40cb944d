package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A studio location of a site: its [id] and [name], the [siteId] it belongs to and, when known,
 * its coordinates (used to watch the area around it).
 */
@Parcelize
data class Location(
    var id: Int? = null,
    var name: String? = null,
    var siteId: Int? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
) : Parcelable
