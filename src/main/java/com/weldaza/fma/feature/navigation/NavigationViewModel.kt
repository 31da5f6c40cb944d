/*
 * Holds a visibility flag for the main navigation, which starts visible.
 */
package com.weldaza.fma.feature.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Whether the main navigation shows; a full-screen screen (e.g. a video in landscape) hides it. */
class NavigationViewModel : ViewModel() {
    private val visible = MutableLiveData(true)
    val navigationVisible: LiveData<Boolean> = visible

    fun setNavigationVisible(isVisible: Boolean) {
        // Skips equal values, since setting a LiveData notifies observers even when the value is
        // unchanged.
        if (visible.value != isVisible) visible.value = isVisible
    }
}
