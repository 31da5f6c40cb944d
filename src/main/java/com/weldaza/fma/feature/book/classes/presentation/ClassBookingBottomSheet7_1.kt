package com.weldaza.fma.feature.book.classes.presentation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import booking.state.BookingState

object ClassBookingBottomSheet7_1 :
    Function1<AnimatedContentTransitionScope<BookingState>, ContentTransform> {
    /**
     * The incoming content fades in over 300 ms after a 100 ms delay while the outgoing one fades
     * out over 300 ms, so the two overlap for 200 ms.
     */
    override fun invoke(animatedContentScope: AnimatedContentTransitionScope<BookingState>) =
        fadeIn(tween(300, delayMillis = 100)) togetherWith fadeOut(
            tween(300)
        )
}
