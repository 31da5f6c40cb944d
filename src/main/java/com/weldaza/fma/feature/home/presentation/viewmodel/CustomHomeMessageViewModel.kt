/*
 * Holds a custom-message module for the home card's binding. bind stores the module and copies its
 * title and message into their own LiveData. All of these are set with setValue, so bind must run
 * on the main thread.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.domain.HomeModule

/** The home card with the studio's own message to its clients. */
class CustomHomeMessageViewModel : ViewModel() {

    val title = MutableLiveData<String?>()
    val message = MutableLiveData<String?>()

    /** The message as a whole. */
    val customMessage = MutableLiveData<HomeModule.CustomMessageState>()

    fun bind(module: HomeModule.CustomMessageState) {
        customMessage.value = module
        title.value = module.title
        message.value = module.message
    }
}
