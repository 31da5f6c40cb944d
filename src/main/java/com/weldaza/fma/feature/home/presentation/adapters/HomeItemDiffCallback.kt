/*
 * Tells a ListAdapter whether an old and a new home-screen entry are the same module, and whether
 * its shown data changed. Identity rests only on the runtime class. Content rests on the current
 * values of a few observable fields, chosen per type. Any other type counts as unchanged, so a
 * content check never rebinds it.
 */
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
    override fun areItemsTheSame(
        oldItem: ViewModel,
        newItem: ViewModel
    ): Boolean {
        // Two instances of the same class always count as the same item, so a new instance of a
        // module is judged by areContentsTheSame and not treated as an insert.
        return oldItem::class.java == newItem::class.java
    }

    override fun areContentsTheSame(
        oldItem: ViewModel,
        newItem: ViewModel
    ): Boolean {
        // Each branch casts newItem to oldItem's type, and this holds because DiffUtil calls this
        // method only after areItemsTheSame has matched the classes.
        return when (oldItem) {
            is CustomHomeMessageViewModel -> {
                newItem as CustomHomeMessageViewModel
                oldItem.title.value == newItem.title.value &&
                    oldItem.message.value == newItem.message.value
            }
            is NextVisitViewModel -> {
                newItem as NextVisitViewModel
                // Two absent visits compare as equal, since null == null.
                oldItem.nextVisit.value?.visitId ==
                    newItem.nextVisit.value?.visitId &&
                    oldItem.nextVisit.value?.status == newItem.nextVisit.value?.status
            }
            is LastVisitViewModel -> {
                newItem as LastVisitViewModel
                oldItem.lastVisit.value?.visitId == newItem.lastVisit.value?.visitId &&
                    oldItem.status.value == newItem.status.value
            }
            is UpcomingClassesViewModel -> {
                newItem as UpcomingClassesViewModel
                // Sizes are checked first. If both lists are null, this passes, the loop below is
                // skipped and the result is true; a null list against a real one fails here.
                if (oldItem.classes.value?.size !=
                    newItem.classes.value?.size
                ) {
                    return false
                }
                oldItem.classes.value?.forEachIndexed { index, oldClass ->
                    val newClass = newItem.classes.value?.getOrNull(index)
                    // An entry counts as changed when any of the three fields differs
                    if (oldClass.id != newClass?.id ||
                        oldClass.startDateTime != newClass?.startDateTime ||
                        oldClass.reservation()?.spotId != newClass?.reservation()?.spotId
                    ) {
                        // forEachIndexed is inline, so this returns from areContentsTheSame itself
                        // and not just from the lambda.
                        return false
                    }
                }
                true
            }
            is NewVideosViewModel -> {
                newItem as NewVideosViewModel
                if (oldItem.videos.value?.size !=
                    newItem.videos.value?.size
                ) {
                    return false
                }
                oldItem.videos.value?.forEachIndexed { index, oldVideo ->
                    val newVideo = newItem.videos.value?.getOrNull(index)
                    // Only ids are compared, so a change to any other field of a video leaves the
                    // row unrebound.
                    if (oldVideo.videoId != newVideo?.videoId) {
                        return false
                    }
                }
                true
            }
            is MilestoneViewModel -> {
                newItem as MilestoneViewModel
                // Different defaults, so missing values never compare as equal
                val oldMilestone = oldItem.achievementCount.value ?: 0
                // Example: an old null and a new 0 give 0 == 0 and count as equal, while two nulls
                // give 0 against 1 and count as changed.
                val newMilestone = newItem.achievementCount.value ?: 1
                oldMilestone == newMilestone
            }
            else -> true
        }
    }
}
