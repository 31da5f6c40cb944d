/*
 * Exposes a promotion's title and image as fixed LiveData and reports each tap as a one-shot event
 * with promoId, which WhatsHotViewModel collects through selections().
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent

/** One promotion in the home "what's hot" row: its title and image; a tap selects it. */
class WhatsHotThumbnailViewModel(
    val promoId: String,
    title: String?,
    imageUrl: String?
) : ViewModel() {

    val title: LiveData<String> = MutableLiveData(title)
    val imageUrl: LiveData<String> = MutableLiveData(imageUrl)

    private val selections = SingleLiveEvent<String>()

    /** The promotion's id each time the thumbnail is tapped. */
    fun selections(): LiveData<String> = selections

    fun onClick() {
        selections.value = promoId
    }
}
