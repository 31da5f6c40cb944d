/*
 * Holds a class's location name and one address line built from its parts; ClassDetailViewModel
 * decides from the name alone whether the location section shows.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The location section of a class detail: the studio's name and its one-line address. */
class ClassLocationViewModel : ViewModel() {

    private val mutableLocationName = MutableLiveData<String>()
    val locationName: LiveData<String> = mutableLocationName

    private val mutableLocationAddress = MutableLiveData<String>()
    val locationAddress: LiveData<String> = mutableLocationAddress

    /** Shows a location; the address parts that are blank are left out of the address line. */
    fun bind(name: String?, vararg addressParts: String?) {
        mutableLocationName.value = name
        // Each part is trimmed and dropped if empty, so ("A ", " ", "B", null) becomes "A, B".
        mutableLocationAddress.value = addressParts
            .mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }
            .joinToString(", ")
    }
}
