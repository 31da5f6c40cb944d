package com.weldaza.fma.model

/** What a class is, as the booking service describes it: its [name]. */
data class ClassDescription(
    var name: String? = null,
)
