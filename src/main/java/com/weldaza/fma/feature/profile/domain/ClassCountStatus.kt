package com.weldaza.fma.feature.profile.domain

/** The header's count of classes visited this year. */
sealed class ClassCountStatus {
    /** A positive count to show. */
    data class Count(val count: Int) : ClassCountStatus()

    /** Nothing to show: the count is off for the studio, or zero. */
    object Empty : ClassCountStatus()
}
