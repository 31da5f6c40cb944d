package com.weldaza.fma.feature.home.presentation.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.home.presentation.LastVisitState
import com.weldaza.fma.feature.home.presentation.VisitStateUi

/**
 * The home card of the client's last visit: its details, the rating left for it, and two actions,
 * rate and review (shown until the visit is rated) and book again.
 */
class LastVisitViewModel : ViewModel() {

    val lastVisit = MutableLiveData<LastVisitState>()
    val ratingVisible = MutableLiveData(false)
    val avatarVisible = MutableLiveData(false)
    val iconUrl = MutableLiveData<String>()
    val iconVisible = MutableLiveData(false)
    val status = MutableLiveData<VisitStateUi.VisitStateItem>()
    val statusVisible = MutableLiveData(false)
    val actionButtonVisibility = MutableLiveData(View.GONE)
    val secondaryButtonVisible = MutableLiveData(false)

    private val lastVisitEvents = SingleLiveEvent<LastVisitState>()
    private val bookAgainEvents = SingleLiveEvent<LastVisitState>()

    /** Rate-and-review taps, with the visit to review. */
    fun lastVisitEvents(): LiveData<LastVisitState> = lastVisitEvents

    /** Book-again taps, with the visit to book again. */
    fun bookAgainEvents(): LiveData<LastVisitState> = bookAgainEvents

    fun bind(
        state: LastVisitState,
        statusItem: VisitStateUi.VisitStateItem? = null,
        logoUrl: String? = null,
        bookable: Boolean = true
    ) {
        lastVisit.value = state
        val rated = state.rating != null
        ratingVisible.value = rated
        actionButtonVisibility.value = if (rated) View.GONE else View.VISIBLE
        avatarVisible.value = !state.imageUrl.isNullOrBlank()
        iconUrl.value = logoUrl
        iconVisible.value = !logoUrl.isNullOrBlank()
        status.value = statusItem
        statusVisible.value = statusItem != null
        secondaryButtonVisible.value = bookable
    }

    fun onActionButtonClick() {
        lastVisit.value?.let { lastVisitEvents.value = it }
    }

    fun onSecondaryButtonClick() {
        lastVisit.value?.let { bookAgainEvents.value = it }
    }
}
