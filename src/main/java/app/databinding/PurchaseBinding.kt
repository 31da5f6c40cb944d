/*
 * Gives typed access to the three texts of the purchase layout (a title, a value and an action)
 * under a LinearLayout root. inflate builds the tree unattached, and bind resolves the children.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/** View binding of layout/purchase. */
class PurchaseBinding private constructor(
    private val rootView: LinearLayout,
    val titleText: TextView,
    val valueText: TextView,
    val actionText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PurchaseBinding {
            val root = inflater.inflate(R.layout.purchase, parent, false)
            // The root is attached only when attachToParent is true and parent is non-null;
            // otherwise it is returned detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PurchaseBinding = PurchaseBinding(
            root as LinearLayout,
            ViewCompat.requireViewById(root, R.id.titleText),
            ViewCompat.requireViewById(root, R.id.valueText),
            ViewCompat.requireViewById(root, R.id.actionText),
        )
    }
}
