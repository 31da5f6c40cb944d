/*
 * Rebuilds the enrollment detail arguments from a navigation Bundle: the schedule comes from the
 * classSchedule key, and the start flag from autoSignUp, which is false when the key is absent.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import com.weldaza.fma.model.ClassSchedule

/**
 * The enrollment detail screen's arguments, as BookFragmentDirections.toScheduleEnrollmentDetail
 * puts them: the enrollment, and whether booking starts by itself when the screen opens.
 */
data class EnrollmentDetailArgs(
    val enrollment: ClassSchedule?,
    val resumeEnrollment: Boolean,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EnrollmentDetailArgs {
            // Set so that the Parcelable ClassSchedule can be unmarshalled with the app's own
            // classes.
            bundle.classLoader = EnrollmentDetailArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return EnrollmentDetailArgs(
                enrollment = bundle.getParcelable("classSchedule"),
                resumeEnrollment = bundle.getBoolean("autoSignUp", false),
            )
        }
    }
}
