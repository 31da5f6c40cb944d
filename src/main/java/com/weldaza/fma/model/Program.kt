package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The studio program an appointment or class belongs to, as far as the app keeps it: its id. */
@Parcelize
class Program(var id: Int? = null) : Parcelable
