/*
 * Reads the category screen's single argument back from its navigation Bundle, failing with
 * IllegalArgumentException when the category id is absent.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import androidx.navigation.NavArgs

/** The category screen's argument: the id of the category to show. */
data class VideoCategoryArgs(val categoryId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoCategoryArgs = VideoCategoryArgs(
            requireNotNull(bundle.getString("categoryId")) { "Argument \"categoryId\" is missing" }
        )
    }
}
