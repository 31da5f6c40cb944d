/*
 * Exposes the payment_method layout as typed properties: a LinearLayout row with a card icon,
 * several text lines, a divider and a trash can image. inflate creates the view tree detached and
 * hands it to bind, which casts the root and resolves every child by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/** View binding of layout/payment_method. */
class PaymentMethodBinding private constructor(
    private val rootView: LinearLayout,
    val cardIcon: ImageView,
    val titleText: TextView,
    val detailDivider: View,
    val detailText: TextView,
    val footerText: TextView,
    val statusText: TextView,
    val secondaryText: TextView,
    val trashCanImage: ImageView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaymentMethodBinding {
            val root = inflater.inflate(R.layout.payment_method, parent, false)
            // A null parent is skipped even when attachToParent is true, so the row is then
            // returned unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments are evaluated in order. A root that is not a LinearLayout fails the cast
         * before any lookup; otherwise the first absent id makes requireViewById throw. The type
         * each lookup returns is fixed by the matching constructor parameter.
         */
        @JvmStatic
        fun bind(root: View): PaymentMethodBinding = PaymentMethodBinding(
            root as LinearLayout,
            ViewCompat.requireViewById(root, R.id.cardIcon),
            ViewCompat.requireViewById(root, R.id.titleText),
            ViewCompat.requireViewById(root, R.id.detailDivider),
            ViewCompat.requireViewById(root, R.id.detailText),
            ViewCompat.requireViewById(root, R.id.footerText),
            ViewCompat.requireViewById(root, R.id.statusText),
            ViewCompat.requireViewById(root, R.id.secondaryText),
            ViewCompat.requireViewById(root, R.id.trashCanImage),
        )
    }
}
