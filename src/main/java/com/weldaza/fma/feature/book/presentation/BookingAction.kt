/*
 * Sealed hierarchy of class screen actions: None, actions on the class booking itself, and the
 * link to an online class. Because it is sealed, a when over it must cover every case.
 */
package com.weldaza.fma.feature.book.presentation

import android.net.Uri
import com.weldaza.fma.core.domain.ClassEntity

/**
 * What a class screen offers to do with a class.
 */
sealed class BookingAction {
    /** Nothing is offered. */
    object None : BookingAction()

    /** An action on the booking of the class itself. */
    sealed class BookingActionVariant : BookingAction() {
        /**
         * Every booking variant except the check-in carries the class it acts on.
         */
        data class Book(val classEntity: ClassEntity) : BookingActionVariant()
        data class Unavailable(val classEntity: ClassEntity) : BookingActionVariant()
        data class ClassRegistration(val classEntity: ClassEntity) : BookingActionVariant()
        /**
         * Carries where the check-in goes instead of a class.
         */
        data class FitmetrixCheckIn(val destination: FitmetrixDestination) : BookingActionVariant()
    }

    /** The link to a class held online. */
    sealed class WebBookingAction : BookingAction() {
        /** The link is not shown (yet). */
        object Hidden : WebBookingAction()

        /** The class is over, so the link is shown as no longer usable. */
        object Unavailable : WebBookingAction()

        /**
         * The link opened once the online class can be joined.
         */
        data class Link(val uri: Uri) : WebBookingAction()
    }
}
