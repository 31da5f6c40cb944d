package com.weldaza.fma.core.data.remote.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The booking status of a class for the client: its [id] (2: booked) and its [name]. */
@Parcelize
data class Status(val id: Int, val name: String) : Parcelable
