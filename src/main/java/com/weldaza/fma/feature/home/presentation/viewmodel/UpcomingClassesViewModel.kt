package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.core.domain.PromoClassEntry
import com.weldaza.fma.core.functional.SingleLiveEvent

/** The home card listing the client's booked classes after the next one; a tap opens the class. */
class UpcomingClassesViewModel : ViewModel() {

    val classes = MutableLiveData<List<PromoClassEntry>>(emptyList())

    private val retryEvents = SingleLiveEvent<Boolean>()
    private val upcomingEvents = SingleLiveEvent<PromoClassEntry>()

    /** True each time the card's retry is tapped. */
    fun retryEvents(): LiveData<Boolean> = retryEvents

    /** The class each time one is tapped. */
    fun upcomingEvents(): LiveData<PromoClassEntry> = upcomingEvents

    fun bind(module: HomeModule.UpcomingClassesState) {
        classes.value = module.entries()
    }

    fun onRetryClicked() {
        retryEvents.value = true
    }

    fun onClassClicked(entry: PromoClassEntry) {
        upcomingEvents.value = entry
    }
}
