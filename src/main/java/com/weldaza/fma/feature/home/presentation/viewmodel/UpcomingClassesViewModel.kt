/*
 * Turns a bound upcoming-classes module into both the raw entries and one row view model per
 * entry. It forwards taps as one-shot events: retry taps go to retryEvents and row taps to
 * upcomingEvents, which the screen observes to refresh the card or open a class.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.core.domain.PromoClassEntry
import com.weldaza.fma.core.functional.SingleLiveEvent

/**
 * The home card listing the client's booked classes after the next one, one row each
 * ([UpcomingClassViewModel]); a tap on a class opens its detail.
 */
class UpcomingClassesViewModel : ViewModel() {

    val classes = MutableLiveData<List<PromoClassEntry>>(emptyList())

    /** The card's rows. */
    val upcomingClasses = MutableLiveData<UpcomingClasses>()

    private val retryEvents = SingleLiveEvent<Boolean>()
    private val upcomingEvents = SingleLiveEvent<PromoClassEntry>()

    /** True each time the card's retry is tapped. */
    fun retryEvents(): LiveData<Boolean> = retryEvents

    /** The class tapped, each time one is: its detail opens. */
    fun upcomingEvents(): LiveData<PromoClassEntry> = upcomingEvents

    fun bind(module: HomeModule.UpcomingClassesState) {
        classes.value = module.entries()
        // Each bind builds fresh rows wired to onClassClicked, so a tap on any row ends up in
        // upcomingEvents; classes keeps the same entries in the same order.
        upcomingClasses.value = UpcomingClasses(module.entries().map { UpcomingClassViewModel(it, ::onClassClicked) })
    }

    fun onRetryClicked() {
        retryEvents.value = true
    }

    fun onClassClicked(entry: PromoClassEntry) {
        upcomingEvents.value = entry
    }

    /** The rows of the card, in the order of the visits. */
    data class UpcomingClasses(val classes: List<UpcomingClassViewModel>)
}
