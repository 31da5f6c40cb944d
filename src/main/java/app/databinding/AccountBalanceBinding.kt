/*
 * Wraps an inflated account_balance row so callers reach its label and balance TextViews without
 * searching for them. inflate builds the view and hands it to bind, which casts the root and
 * resolves each child by id once.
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

/** View binding of layout/account_balance. */
class AccountBalanceBinding private constructor(
    private val rootView: LinearLayout,
    val labelText: TextView,
    val balanceText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountBalanceBinding {
            // Passing parent while leaving attachToParent false lets the parent supply layout
            // params; the attach happens on the next line, and a null parent just skips it.
            val root = inflater.inflate(R.layout.account_balance, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout fails the cast, and requireViewById throws
         * IllegalArgumentException for a missing id, so a mismatched layout fails here and not on
         * first use.
         */
        @JvmStatic
        fun bind(root: View): AccountBalanceBinding = AccountBalanceBinding(
            root as LinearLayout,
            ViewCompat.requireViewById(root, R.id.labelText),
            ViewCompat.requireViewById(root, R.id.balanceText),
        )
    }
}
