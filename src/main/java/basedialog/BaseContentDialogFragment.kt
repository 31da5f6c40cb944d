/*
 * Builds a dialog's whole view in code. It is a vertical layout with an optional title, then a
 * frame holding the subclass's content view, then a right-aligned row of optional negative and
 * positive buttons. The chained setters store the title, the button texts and the show tag in the
 * fragment arguments, and onCreateView and showDialog read them back, so the setters must run
 * before the view is created. The content view is held only in a field, so a recreated dialog
 * shows an empty frame unless it is set again.
 */
package basedialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog with a title, content of its subclass ([setCustomView], shown in [containerView]) and
 * buttons; the setters hand back the dialog ([T]) so it is set up in one chain. The texts live
 * in the arguments, so a recreated dialog keeps them.
 */
abstract class BaseContentDialogFragment<T : BaseContentDialogFragment<T>> : DialogFragment() {

    /** Holds the content view. */
    @JvmField
    protected var containerView: ViewGroup? = null

    private var customView: View? = null

    /**
     * Creates and attaches an empty bundle on first use, so every setter and reader works on the
     * same arguments bundle.
     */
    private val args: Bundle
        get() = arguments ?: Bundle().also { arguments = it }

    /**
     * The cast holds when a subclass names itself as T, as in class X :
     * BaseContentDialogFragment<X>.
     */
    @Suppress("UNCHECKED_CAST")
    private fun self(): T = this as T

    fun setTitle(@StringRes titleRes: Int): T = self().also { args.putInt(KEY_TITLE, titleRes) }

    fun setPositiveText(@StringRes textRes: Int): T = self().also { args.putInt(KEY_POSITIVE, textRes) }

    fun setNegativeText(@StringRes textRes: Int): T = self().also { args.putInt(KEY_NEGATIVE, textRes) }

    fun setDialogTag(tag: String?): T = self().also { args.putString(KEY_TAG, tag) }

    /** The content shown under the title; set before the view is created. */
    fun setCustomView(view: View) {
        customView = view
    }

    /** Shows the dialog under its tag, unless it is already added. */
    fun showDialog(fragmentManager: FragmentManager) {
        // A second call made while the dialog is already added does nothing.
        if (!isAdded) show(fragmentManager, args.getString(KEY_TAG))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Converts 24 dp to pixels, so at density 2.0 this is 48 px. The bottom padding is half of
        // that, 24 px.
        val padding = (PADDING_DP * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding / 2)
        }
        // getInt returns 0 for a missing key, so an unset title adds no view.
        args.getInt(KEY_TITLE).takeIf { it != 0 }?.let { title ->
            root.addView(TextView(context).apply {
                setText(title)
                textSize = TITLE_SIZE_SP
            })
        }
        containerView = FrameLayout(context).also { frame ->
            customView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                frame.addView(view)
            }
            root.addView(frame)
        }
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        // Both buttons only dismiss the dialog, and neither reports which one was tapped.
        args.getInt(KEY_NEGATIVE).takeIf { it != 0 }?.let { text ->
            buttons.addView(Button(context, null, android.R.attr.borderlessButtonStyle).apply {
                setText(text)
                setOnClickListener { dismiss() }
            })
        }
        args.getInt(KEY_POSITIVE).takeIf { it != 0 }?.let { text ->
            buttons.addView(Button(context, null, android.R.attr.borderlessButtonStyle).apply {
                setText(text)
                setOnClickListener { dismiss() }
            })
        }
        root.addView(buttons)
        return root
    }

    companion object {
        /** Prefix of the argument keys of the dialogs. */
        const val PACKAGE_NAME = "com.weldaza.fma"

        /**
         * Each key is namespaced under the prefix and the class name.
         */
        private const val KEY_TITLE = "$PACKAGE_NAME.BaseContentDialogFragment.title"
        private const val KEY_POSITIVE = "$PACKAGE_NAME.BaseContentDialogFragment.positive"
        private const val KEY_NEGATIVE = "$PACKAGE_NAME.BaseContentDialogFragment.negative"
        private const val KEY_TAG = "$PACKAGE_NAME.BaseContentDialogFragment.tag"
        private const val PADDING_DP = 24
        private const val TITLE_SIZE_SP = 20f
    }
}
