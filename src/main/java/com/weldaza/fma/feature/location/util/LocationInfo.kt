/*
 * Shows a platform alert dialog that explains multi-location selection.
 */
package com.weldaza.fma.feature.location.util

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.weldaza.fma.R
import com.weldaza.fma.feature.location.maxSelections

/**
 * Explains the multi-location selection, opened from the selector's "more info" on the
 * [breadcrumbRegion] tab; closing it reopens nothing.
 */
fun Fragment.showLocationInfo(breadcrumbRegion: String) {
    // The message is formatted with the current maximum number of selections, and the OK button
    // has no listener, so it only closes the dialog.
    AlertDialog.Builder(requireContext())
        .setTitle(R.string.multi_location_title)
        .setMessage(getString(R.string.multi_location_info, maxSelections()))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
