/*
 * Carries the class for the recurring sign-up screen in a Bundle under one key. The class is
 * written as a Parcelable and read back with the getter that suits the running API level. A
 * missing key yields null instead of an error.
 */
package com.weldaza.fma.views.fragments

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import com.mindbodyonline.domain.ClassTypeObject

/** The class whose schedule the recurring sign-up books ([classTypeObject]). */
data class ScheduleClassSignupFragmentArgs(val classTypeObject: ClassTypeObject?) : NavArgs {

    /**
     * Must use the same key and Parcelable type that fromBundle reads.
     */
    fun toBundle(): Bundle = Bundle().apply { putParcelable(CLASS_TYPE_OBJECT, classTypeObject) }

    companion object {
        private const val CLASS_TYPE_OBJECT = "classTypeObject"

        @JvmStatic
        fun fromBundle(bundle: Bundle): ScheduleClassSignupFragmentArgs {
            // The class loader must be set before reading, so that ClassTypeObject can be
            // unparcelled.
            bundle.classLoader = ScheduleClassSignupFragmentArgs::class.java.classLoader
            // API 33 added the type-checked getter. Older releases only have the untyped one,
            // which is deprecated on newer releases.
            val classType = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable(CLASS_TYPE_OBJECT, ClassTypeObject::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(CLASS_TYPE_OBJECT)
            }
            // Unlike the perks args, a missing class is allowed here and gives a null
            // classTypeObject.
            return ScheduleClassSignupFragmentArgs(classType)
        }
    }
}
