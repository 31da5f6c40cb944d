/*
 * Moves one flag between a Bundle and a typed object under a fixed key.
 */
package com.weldaza.fma.feature.buy

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of [CategoriesFragment]: [fromAppointment] is set when the buy screen is opened from an
 * appointment (it is then reported as the add-ons screen); without it the screen is the Buy tab.
 */
data class CategoryArgs(val fromAppointment: Boolean = false) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putBoolean(KEY_FROM_APPOINTMENT, fromAppointment) }

    companion object {
        const val KEY_FROM_APPOINTMENT = "fromAppointment"

        /**
         * A bundle without the key reads as false, the same as the default, so Buy-tab launches
         * need no argument.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoryArgs =
            CategoryArgs(bundle.getBoolean(KEY_FROM_APPOINTMENT, false))
    }
}
