/*
 * Holds the confirmed-booking dialog's message as LiveData; bind sets it on the main thread and
 * stores a null message as is.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The dialog shown once a booking is confirmed: its message. */
class BookingConfirmedDialogViewModel : ViewModel() {

    private val mutableMessage = MutableLiveData<String>()
    val message: LiveData<String> = mutableMessage

    fun bind(message: String?) {
        mutableMessage.value = message
    }
}
