/*
 * Builds the navigation directions for each action that leaves the book destination. Each private
 * data class pairs a fixed action id with a Bundle that its getter builds from the constructor
 * values. The companion functions are the only way to create these classes, because the classes
 * are private and the outer constructor is private. A caller hands the returned NavDirections to
 * the navigation component, which reads actionId and arguments. Object arguments are stored as
 * Parcelable or as Serializable, or the getter throws. The Bundle keys must match the argument
 * names that the target destination reads.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated; it only serves as a namespace
 * for the companion factories.
 */
class BookFragmentDirections private constructor() {
    /**
     * Because this is a data class, two directions with equal sessionType values compare equal.
     */
    private data class ActionNavigationBookToAppointmentBookableItemsFragment(
        val sessionType: com.weldaza.fma.model.SessionType,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_navigation_book_to_appointmentBookableItemsFragment

        override val arguments: Bundle
            @Suppress("UNCHECKED_CAST")
            get() {
                // A new Bundle is built each time arguments is read, so nothing is shared between
                // reads.
                val result = Bundle()
                // The check runs against the declared class, not the runtime object, so it gives
                // the same result on every call. Parcelable is tested first, so a type that
                // implements both interfaces is stored as Parcelable. Java enums implement
                // Serializable, so an enum falls to the second branch.
                if (Parcelable::class.java.isAssignableFrom(com.weldaza.fma.model.SessionType::class.java)) {
                    result.putParcelable("sessionType", sessionType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(com.weldaza.fma.model.SessionType::class.java)) {
                    result.putSerializable("sessionType", sessionType as Serializable)
                } else {
                    // This throws only when arguments is read during navigation, not when the
                    // directions object is constructed.
                    throw UnsupportedOperationException(com.weldaza.fma.model.SessionType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    private data class ActionNavigationBookToAuthenticationActivity(
        val launchMode: com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_navigation_book_to_authenticationActivity

        override val arguments: Bundle
            @Suppress("UNCHECKED_CAST")
            get() {
                val result = Bundle()
                // This uses the same Parcelable-then-Serializable choice, applied to the
                // authentication start mode.
                if (Parcelable::class.java.isAssignableFrom(com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode::class.java)) {
                    result.putParcelable("launchMode", launchMode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode::class.java)) {
                    result.putSerializable("launchMode", launchMode as Serializable)
                } else {
                    throw UnsupportedOperationException(com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    private data class ActionNavigationBookToClassDetail(
        val classInstanceId: Long,
        val siteId: Long,
        val region: String,
        val isEnrollment: Boolean,
        val isModal: Boolean,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_navigation_book_to_classDetail

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Primitive and String values are put directly under their argument names. The
                // insertion order does not matter, because a Bundle is read by key.
                result.putLong("classInstanceId", this.classInstanceId)
                result.putString("region", this.region)
                result.putLong("siteId", this.siteId)
                result.putBoolean("isEnrollment", this.isEnrollment)
                result.putBoolean("isModal", this.isModal)
                return result
            }
    }

    private data class ActionNavigationBookToScheduleEnrollmentDetail(
        val classSchedule: com.weldaza.fma.model.ClassSchedule,
        val autoSignUp: Boolean,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_navigation_book_to_scheduleEnrollmentDetail

        override val arguments: Bundle
            @Suppress("UNCHECKED_CAST")
            get() {
                val result = Bundle()
                // If the type check throws, autoSignUp is never added, and no Bundle is returned
                // at all.
                if (Parcelable::class.java.isAssignableFrom(com.weldaza.fma.model.ClassSchedule::class.java)) {
                    result.putParcelable("classSchedule", classSchedule as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(com.weldaza.fma.model.ClassSchedule::class.java)) {
                    result.putSerializable("classSchedule", classSchedule as Serializable)
                } else {
                    throw UnsupportedOperationException(com.weldaza.fma.model.ClassSchedule::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // autoSignUp is added after the object argument, so it ends up in the same Bundle.
                result.putBoolean("autoSignUp", this.autoSignUp)
                return result
            }
    }

    private data class ActionNavigationBookToSelectAppointmentActivity(
        val pendingServiceData: com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_navigation_book_to_selectAppointmentActivity

        override val arguments: Bundle
            @Suppress("UNCHECKED_CAST")
            get() {
                val result = Bundle()
                // This uses the same serialization choice for the pending service data handed to
                // the appointment selection screen.
                if (Parcelable::class.java.isAssignableFrom(com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData::class.java)) {
                    result.putParcelable("pendingServiceData", pendingServiceData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData::class.java)) {
                    result.putSerializable("pendingServiceData", pendingServiceData as Serializable)
                } else {
                    throw UnsupportedOperationException(com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Each factory returns the NavDirections interface, so callers never depend on the private
     * action classes.
     */
    companion object {
        fun toAppointmentBookableItems(
            sessionType: com.weldaza.fma.model.SessionType,
        ): NavDirections = ActionNavigationBookToAppointmentBookableItemsFragment(
            sessionType,
        )

        fun toAuthenticationActivity(
            launchMode: com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode,
        ): NavDirections = ActionNavigationBookToAuthenticationActivity(
            launchMode,
        )

        /**
         * Arguments are passed by position, and classInstanceId and siteId are both Long. Swapping
         * them at a call site would still compile, but it would send the wrong ids.
         */
        fun toClassDetail(
            classInstanceId: Long,
            siteId: Long,
            region: String,
            isEnrollment: Boolean,
            isModal: Boolean,
        ): NavDirections = ActionNavigationBookToClassDetail(
            classInstanceId,
            siteId,
            region,
            isEnrollment,
            isModal,
        )

        fun toScheduleEnrollmentDetail(
            classSchedule: com.weldaza.fma.model.ClassSchedule,
            autoSignUp: Boolean,
        ): NavDirections = ActionNavigationBookToScheduleEnrollmentDetail(
            classSchedule,
            autoSignUp,
        )

        fun toSelectAppointmentActivity(
            pendingServiceData: com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData,
        ): NavDirections = ActionNavigationBookToSelectAppointmentActivity(
            pendingServiceData,
        )
    }
}
