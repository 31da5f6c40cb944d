package com.weldaza.fma.feature.milestones.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import kotlinx.coroutines.launch

/**
 * The home milestones card: counts the client's attended classes and, when that reaches a
 * milestone not shown before, sends it once as a [MilestoneEvent].
 */
class MilestoneViewModel(
    private val getVisits: GetMilestoneVisits,
    private val milestoneRepository: MilestoneRepository,
    private val storage: SharedPreferencesMilestoneStorage,
) : ViewModel() {

    /** The client's attended classes; null until loaded. */
    val achievementCount = MutableLiveData<Int?>()

    private val milestoneEvents = SingleLiveEvent<MilestoneEvent>()

    fun milestoneEvents(): LiveData<MilestoneEvent> = milestoneEvents

    init {
        viewModelScope.launch {
            val count = runCatching { getVisits() }.getOrNull() ?: return@launch
            achievementCount.value = count
            val reached = milestoneRepository.highestReached(count) ?: return@launch
            if (reached.count > storage.lastShownCount) {
                storage.lastShownCount = reached.count
                milestoneEvents.value = MilestoneEvent(reached)
            }
        }
    }
}
