/*
 * Checks how animators come from a GroupDelayAnimation. Each view gets its own ObjectAnimator
 * whose start delay is the entry of the delay array at the view's group index, and an index
 * outside that array throws IllegalArgumentException. playGroupsTogether takes one list of views
 * per group, gives every view the delay of its list's position, and puts all the animators into
 * the one AnimatorSet.
 */
package animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GroupAnimationTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun eachViewGetsItsOwnAnimatorDelayedByItsGroup() {
        val first = View(context)
        val second = View(context)

        val animator = second.loadGroupAnimator(DefaultGroupDelayAnimation, 2) as ObjectAnimator

        assertSame(second, animator.target)
        // Group 2 takes the third delay, 500 ms; with group 0 at 0 ms and group 1 at 250 ms below,
        // the default delays start 0, 250, 500.
        assertEquals(500L, animator.startDelay)
        assertSame(first, (first.loadGroupAnimator(DefaultGroupDelayAnimation, 0) as ObjectAnimator).target)
    }

    @Test
    fun groupsBeyondTheDelaysAreRefused() {
        val view = View(context)
        assertThrows(IllegalArgumentException::class.java) { view.loadGroupAnimator(DefaultGroupDelayAnimation, 5) }
        assertThrows(IllegalArgumentException::class.java) { view.loadGroupAnimator(DefaultGroupDelayAnimation, -1) }

        val twoGroups = GroupDelayAnimation(DefaultGroupDelayAnimation.id, longArrayOf(0L, 100L))
        assertThrows(IllegalArgumentException::class.java) {
            // Three view lists need three delays, but this animation has only two, so group index
            // 2 is out of range.
            AnimatorSet().playGroupsTogether(twoGroups, listOf(view), listOf(view), listOf(view))
        }
    }

    @Test
    fun allGroupsPlayInOneSet() {
        val set = AnimatorSet()
        set.playGroupsTogether(DefaultGroupDelayAnimation, listOf(View(context), View(context)), listOf(View(context)))

        assertEquals(listOf(0L, 0L, 250L), set.childAnimations.map { it.startDelay })
    }
}
