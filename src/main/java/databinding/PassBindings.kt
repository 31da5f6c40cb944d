/*
 * Wraps the two pass row layouts. Each bind casts the root to LinearLayout, looks up its text
 * views by id (throwing if any is missing) and exposes them as Java fields.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.weldaza.fma.R

/** View binding of layout/active_pass: the pass name, the visits line and the expiry line. */
class ActivePassBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val nameText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val detailText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Active passes expose three text views and inactive ones two; there is no inflate, so the
         * view must already exist.
         */
        @JvmStatic
        fun bind(rootView: View): ActivePassBinding = ActivePassBinding(
            rootView as LinearLayout,
            rootView.requireViewById(R.id.active_pass_name),
            rootView.requireViewById(R.id.active_pass_subtitle),
            rootView.requireViewById(R.id.active_pass_detail),
        )
    }
}

/** View binding of layout/inactive_pass: the pass name and what it allowed. */
class InactivePassBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val nameText: TextView,
    @JvmField val detailText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Same lookup as ActivePassBinding, without the subtitle line.
         */
        @JvmStatic
        fun bind(rootView: View): InactivePassBinding = InactivePassBinding(
            rootView as LinearLayout,
            rootView.requireViewById(R.id.inactive_pass_name),
            rootView.requireViewById(R.id.inactive_pass_detail),
        )
    }
}
