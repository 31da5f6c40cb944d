/*
 * Loads once, in init, on the view model scope. It fetches the attended class count, finds the
 * highest milestone reached, and compares it with the count stored on the device to decide whether
 * to fire the one-shot celebration. Stored state links app runs: lastShownCount keeps the event
 * from repeating, and the seen count decides whether the card shows the achievement as new. submit
 * updates the seen count as the card reports what it did.
 */
package com.weldaza.fma.feature.milestones.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * The home milestones card: counts the client's attended classes and, when that reaches a
 * milestone not shown before, sends it once as a [MilestoneEvent]. The card shows the count, the
 * highest milestone reached, the day it was first seen, and the latest one while it is new.
 */
class MilestoneViewModel(
    private val getVisits: GetMilestoneVisits,
    private val milestoneRepository: MilestoneRepository,
    private val storage: SharedPreferencesMilestoneStorage,
) : ViewModel() {

    /** The client's attended classes; null until loaded. */
    val achievementCount = MutableLiveData<Int?>()

    /** The same as [achievementCount]. */
    val milestoneCount: LiveData<Int?> get() = achievementCount

    /** The class count of the highest milestone reached; null below the first. */
    val highestPoints = MutableLiveData<Int?>()

    /** The day the highest milestone was first shown to the client. */
    val top5Date = MutableLiveData<LocalDate?>()

    /** The highest milestone reached, new until the client has seen it. */
    val lastAchievement = MutableLiveData<LatestAchievement?>()

    /**
     * A SingleLiveEvent, so each celebration is delivered once and not replayed to an observer
     * that subscribes later.
     */
    private val milestoneEvents = SingleLiveEvent<MilestoneEvent>()

    fun milestoneEvents(): LiveData<MilestoneEvent> = milestoneEvents

    init {
        viewModelScope.launch {
            // A failed fetch leaves every value null and fires nothing.
            val count = runCatching { getVisits() }.getOrNull() ?: return@launch
            achievementCount.value = count
            // Below the first milestone, only the count is published.
            val reached = milestoneRepository.highestReached(count) ?: return@launch
            // Fires only when the milestone rises. With 30 classes (milestone 25) and 10 stored,
            // the event fires and 25 is stored; on the next load 25 is not above 25, so nothing
            // fires.
            if (reached.count > storage.lastShownCount) {
                storage.lastShownCount = reached.count
                storage.lastShownDate = LocalDate.now()
                milestoneEvents.value = MilestoneEvent(reached)
            }
            highestPoints.value = reached.count
            // Read after the possible write above, so a milestone first shown now carries today's
            // date.
            top5Date.value = storage.lastShownDate
            lastAchievement.value = LatestAchievement(reached.count, reached.label, !storage.isSeen(reached.count))
        }
    }

    /** Records what the card did with the latest achievement: once it is no longer new, it is seen. */
    fun submit(update: MilestoneUpdate) {
        val achievement = update.achievement
        // Marks seen when the card asks to, or when the achievement already arrives as not new.
        if (update.markRead || !achievement.isNew) storage.markSeen(achievement.points)
        // Stays new only if it was new and the update didn't mark it read.
        lastAchievement.value = achievement.copy(isNew = achievement.isNew && !update.markRead)
    }
}
