package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent

/** The dialog shown once a booking is confirmed: its message, a confirm and a close action. */
class BookingConfirmedDialogViewModel : ViewModel() {

    private val mutableMessage = MutableLiveData<String>()
    val message: LiveData<String> = mutableMessage

    private val dismissals = SingleLiveEvent<Boolean>()

    /** True when the dialog is confirmed, false when it is closed; either way it is dismissed. */
    fun dismissals(): LiveData<Boolean> = dismissals

    fun bind(message: String?) {
        mutableMessage.value = message
    }

    fun onConfirmClicked() {
        dismissals.value = true
    }

    fun onCloseClicked() {
        dismissals.value = false
    }
}
