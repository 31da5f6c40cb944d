package com.weldaza.fma.feature.home.presentation.adapters

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import com.weldaza.fma.feature.home.presentation.viewmodel.CustomHomeMessageViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassesViewModel
import com.weldaza.fma.feature.milestones.data.MilestoneViewModel

@StabilityInferred(parameters = 0)
class HomeItemDiffCallback : DiffUtil.ItemCallback<ViewModel>() {
    /**
     * Identity is the concrete class only, so the home list is expected to hold at most one item
     * of each view model type.
     */
    override fun areItemsTheSame(
        oldItem: ViewModel,
        newItem: ViewModel
    ): Boolean {
        return oldItem::class.java == newItem::class.java
    }

    override fun areContentsTheSame(
        oldItem: ViewModel,
        newItem: ViewModel
    ): Boolean {
        // Compares the current LiveData values, not snapshots. If an item mutates its own
        // LiveData, old and new can read the same value and the change goes undetected.
        return when (oldItem) {
            is CustomHomeMessageViewModel -> {
                // Safe cast, because areItemsTheSame already required both items to share a class.
                newItem as CustomHomeMessageViewModel
                oldItem.customMessage.value?.title == newItem.customMessage.value?.title &&
                    oldItem.customMessage.value?.message == newItem.customMessage.value?.message
            }
            is NextVisitViewModel -> {
                newItem as NextVisitViewModel
                oldItem.nextVisit.value?.visitId ==
                    newItem.nextVisit.value?.visitId &&
                    oldItem.nextVisit.value?.status == newItem.nextVisit.value?.status
            }
            is LastVisitViewModel -> {
                newItem as LastVisitViewModel
                oldItem.lastVisit.value?.visitId == newItem.lastVisit.value?.visitId &&
                    oldItem.lastVisit.value?.status == newItem.lastVisit.value?.status
            }
            is UpcomingClassesViewModel -> {
                newItem as UpcomingClassesViewModel
                // A change in size, including one side null and the other not, always counts as
                // changed.
                if (oldItem.upcomingClasses.value?.classes?.size !=
                    newItem.upcomingClasses.value?.classes?.size
                ) {
                    return false
                }
                // Both lists have equal size here, so getOrNull(index) is non-null unless the
                // value changed between reads.
                oldItem.upcomingClasses.value?.classes?.forEachIndexed { index, oldClass ->
                    val newClass = newItem.upcomingClasses.value?.classes?.getOrNull(index)
                    // An entry counts as changed only when all three fields differ
                    if (oldClass.id != newClass?.id &&
                        oldClass.startTime != newClass?.startTime &&
                        oldClass.spotReservation?.spotId != newClass?.spotReservation?.spotId
                    ) {
                        return false
                    }
                }
                // Also reached when both class lists are null.
                true
            }
            is NewVideosViewModel -> {
                newItem as NewVideosViewModel
                if (oldItem.newVideos.value?.videos?.size !=
                    newItem.newVideos.value?.videos?.size
                ) {
                    return false
                }
                // Videos are compared by id and position only; other field changes keep the old
                // content.
                oldItem.newVideos.value?.videos?.forEachIndexed { index, oldVideo ->
                    val newVideo = newItem.newVideos.value?.videos?.getOrNull(index)
                    if (oldVideo.id != newVideo?.id) {
                        return false
                    }
                }
                true
            }
            is MilestoneViewModel -> {
                newItem as MilestoneViewModel
                // Different defaults, so missing values never compare as equal
                val oldMilestone = oldItem.milestoneCount.value ?: 0
                val newMilestone = newItem.milestoneCount.value ?: 1
                oldMilestone == newMilestone
            }
            else -> true
        }
    }
}
