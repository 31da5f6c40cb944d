/*
 * Binds an already inflated fragment_schedule view whose root is a SwipeRefreshLayout around
 * scheduleList. There is no inflate here, so the caller supplies the view.
 */
package app.databinding

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/** View binding of layout/fragment_schedule. */
class FragmentScheduleBinding private constructor(
    private val rootView: SwipeRefreshLayout,
    val scheduleList: RecyclerView,
) : ViewBinding {

    /** The root, which refreshes the list. */
    val swipeRefreshLayout: SwipeRefreshLayout get() = rootView

    override fun getRoot(): SwipeRefreshLayout = rootView

    companion object {
        /**
         * A root of another type fails the cast, and a missing scheduleList makes requireViewById
         * throw, so layout mismatches surface at bind time.
         */
        @JvmStatic
        fun bind(root: View): FragmentScheduleBinding = FragmentScheduleBinding(
            root as SwipeRefreshLayout,
            ViewCompat.requireViewById(root, R.id.scheduleList),
        )
    }
}
