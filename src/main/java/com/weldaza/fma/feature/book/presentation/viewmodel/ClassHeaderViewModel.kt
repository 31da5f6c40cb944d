/*
 * Holds a class detail header's name and time as LiveData; ClassDetailViewModel fills it through
 * bind and passes a null time for a class without a start date and time.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The header section of a class detail: the class's name and when it meets. */
class ClassHeaderViewModel : ViewModel() {

    private val mutableName = MutableLiveData<String>()
    val name: LiveData<String> = mutableName

    private val mutableTime = MutableLiveData<String>()
    val time: LiveData<String> = mutableTime

    fun bind(name: String?, time: String?) {
        mutableName.value = name
        mutableTime.value = time
    }
}
