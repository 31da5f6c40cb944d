/*
 * Navigates to the full location picker, passing the breadcrumb region as a navigation argument.
 */
package com.weldaza.fma.feature.location.util

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.R

/**
 * Opens the full location picker from the quick picker, with the analytics region of the screen it
 * was opened on.
 */
fun Fragment.showAllLocations(breadcrumbRegion: String) {
    findNavController().navigate(R.id.locationPickerFragment, bundleOf(ARG_REGION to breadcrumbRegion))
}

/**
 * The argument key; the picker must read the region under this same string.
 */
private const val ARG_REGION = "region"
