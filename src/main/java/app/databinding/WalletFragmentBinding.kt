/*
 * Gives typed access to the wallet screen: a SwipeRefreshLayout root that wraps the purchase
 * RecyclerView, with the root also reachable as swipeRefreshLayout. inflate builds the tree
 * detached, and bind casts the root and requires the list.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/** View binding of layout/wallet_fragment. */
class WalletFragmentBinding private constructor(
    private val rootView: SwipeRefreshLayout,
    val purchaseList: RecyclerView,
) : ViewBinding {

    /** The root, which refreshes the list. */
    val swipeRefreshLayout: SwipeRefreshLayout get() = rootView

    override fun getRoot(): SwipeRefreshLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WalletFragmentBinding {
            val root = inflater.inflate(R.layout.wallet_fragment, parent, false)
            // Skipped when parent is null, even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): WalletFragmentBinding = WalletFragmentBinding(
            root as SwipeRefreshLayout,
            ViewCompat.requireViewById(root, R.id.purchaseList),
        )
    }
}
