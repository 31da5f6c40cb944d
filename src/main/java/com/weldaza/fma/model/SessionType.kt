package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A kind of appointment a studio offers; defaultTimeLength is the session length in minutes.
 */
@Parcelize
class SessionType(
    var id: Int = 0,
    var name: String? = null,
    var description: String? = null,
    var defaultTimeLength: Int? = null,
) : Parcelable
