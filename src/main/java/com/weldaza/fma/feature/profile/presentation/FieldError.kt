/*
 * Parcelable field errors that can be put in a Bundle; the range errors are singletons, and a
 * reviewed visit carries its rating.
 */
package com.weldaza.fma.feature.profile.presentation

import android.os.Parcelable
import com.weldaza.fma.core.domain.Review
import kotlinx.parcelize.Parcelize

sealed class FieldError : Parcelable {
    @Parcelize
    object TooEarly : FieldError()

    @Parcelize
    object TooLate : FieldError()

    @Parcelize
    data class VisitReviewed(val rating: Review) : FieldError()
}
