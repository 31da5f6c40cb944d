package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.home.presentation.NextVisitState
import com.weldaza.fma.feature.home.presentation.VisitStateUi

/**
 * The home card of the client's next (or current) visit. [bindParams] fills the card from a
 * [NextVisitState]; the card's taps come back as events: opening the visit, its action, and the
 * cancel toggle.
 */
class NextVisitViewModel : ViewModel() {

    val visitState = MutableLiveData<NextVisitState>()
    val logoUrl = MutableLiveData<String>()
    val logoVisible = MutableLiveData(false)
    val avatarVisible = MutableLiveData(false)
    val detailsPrefix = MutableLiveData<String>()
    val detailsSuffix = MutableLiveData<String>()
    val visitStatus = MutableLiveData<VisitStateUi.VisitStateItem>()
    val statusVisible = MutableLiveData(false)
    val topComposeVisible = MutableLiveData(false)
    val bottomComposeForced = MutableLiveData(false)
    val actionProgressVisible = MutableLiveData(false)

    /** True while a cancellation is asked for or running; the toggle then shows its progress. */
    val toggleActive = MutableLiveData(false)
    val toggleLoading = MutableLiveData(false)

    // The card's layout observes these three as mediators.
    val actionTextRes = MediatorLiveData(0)
    val actionIconRes = MediatorLiveData<Int>()
    val bottomComposeVisible = MediatorLiveData(false)

    /** Whether the running cancellation falls inside the studio's late-cancel window. */
    var lateCancellation = false
        private set

    private val visitEvents = SingleLiveEvent<NextVisitState>()
    private val actionEvents = SingleLiveEvent<NextVisitState>()
    private val cancelEvents = SingleLiveEvent<NextVisitState>()

    fun visitEvents(): LiveData<NextVisitState> = visitEvents
    fun actionEvents(): LiveData<NextVisitState> = actionEvents
    fun cancelEvents(): LiveData<NextVisitState> = cancelEvents

    fun bindParams(state: NextVisitState) {
        visitState.value = state
        logoUrl.value = state.logoUrl
        logoVisible.value = !state.logoUrl.isNullOrBlank()
        avatarVisible.value = !state.avatarUrl.isNullOrBlank()
        detailsPrefix.value = state.dateText
        detailsSuffix.value = state.timeText
        visitStatus.value = state.status
        actionTextRes.value = state.actionTextRes
        actionIconRes.value = state.actionIconRes
        bottomComposeVisible.value = state.showOffer
        actionProgressVisible.value = false
        statusVisible.value = state.status != null
        toggleActive.value = false
        toggleLoading.value = false
    }

    fun onVisitClicked() {
        visitState.value?.let { visitEvents.value = it }
    }

    /** The card's action (e.g. check in); its progress shows until [actionFinished]. */
    fun onActionClicked() {
        val state = visitState.value ?: return
        if (state.actionTextRes == 0 || actionProgressVisible.value == true) return
        actionProgressVisible.value = true
        actionEvents.value = state
    }

    fun actionFinished() {
        actionProgressVisible.value = false
    }

    /** The cancel toggle: asks the screen for the cancel options of a visit that can be cancelled. */
    fun onToggleClicked() {
        val state = visitState.value ?: return
        if (!state.cancellable || toggleActive.value == true) return
        toggleActive.value = true
        cancelEvents.value = state
    }

    /** The cancellation was confirmed and is running. */
    fun cancel(isLateCancellation: Boolean) {
        lateCancellation = isLateCancellation
        if (toggleActive.value != true) toggleActive.value = true
        toggleLoading.value = true
    }

    /** The cancellation ended (done, dismissed or failed): the toggle is released. */
    fun refresh() {
        toggleLoading.value = false
        toggleActive.value = false
    }
}
