/*
 * Gives a list footer typed access to its error text and progress bar. inflate creates the row and
 * passes it to bind, which casts the root to FrameLayout and looks up both children.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/**
 * View binding of layout/loading_state: the list footer row with a progress icon and an error text.
 */
class LoadingStateBinding private constructor(
    private val rootView: FrameLayout,
    val errorMessage: TextView,
    val loadingIcon: ProgressBar,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoadingStateBinding {
            val root = inflater.inflate(R.layout.loading_state, parent, false)
            // A null parent skips the attach instead of failing, so passing null and false
            // inflates a detached row.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing id makes requireViewById throw IllegalArgumentException, and a root of another
         * type fails the cast.
         */
        @JvmStatic
        fun bind(root: View): LoadingStateBinding = LoadingStateBinding(
            root as FrameLayout,
            ViewCompat.requireViewById(root, R.id.errorMessage),
            ViewCompat.requireViewById(root, R.id.loadingIcon),
        )
    }
}
