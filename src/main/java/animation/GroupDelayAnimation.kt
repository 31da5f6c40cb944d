package animation

import androidx.annotation.AnimatorRes

/**
 * Stores a default animation for a group of views to play sequentially. All views that belong to the same group will be
 * animated together.
 *
 * @param id that refers to the animation itself.
 * @param groupDelays that refers to the amount of time that each group is delayed when they are animating together.
 */
open class GroupDelayAnimation(@AnimatorRes val id: Int, val groupDelays: LongArray)
