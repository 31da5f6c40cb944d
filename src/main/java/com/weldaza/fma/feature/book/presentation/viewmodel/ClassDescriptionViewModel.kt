/*
 * Exposes a class detail's subtitle and description as LiveData, filled by bind. The description
 * section starts hidden and stays hidden until a bind brings a description that is not null or
 * blank.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The description section of a class detail: a subtitle and the class description. */
class ClassDescriptionViewModel : ViewModel() {

    private val mutableSubtitle = MutableLiveData<String>()
    val subtitle: LiveData<String> = mutableSubtitle

    private val mutableDescription = MutableLiveData<String>()
    val description: LiveData<String> = mutableDescription

    private val mutableDescriptionVisible = MutableLiveData(false)
    val descriptionVisible: LiveData<Boolean> = mutableDescriptionVisible

    fun bind(subtitle: String?, description: String?) {
        mutableSubtitle.value = subtitle
        mutableDescription.value = description
        // A description made only of spaces counts as none.
        mutableDescriptionVisible.value = !description.isNullOrBlank()
    }
}
