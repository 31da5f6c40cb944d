/*
 * Data-binding adapters that set a view's visibility, selected state and accessibility info from
 * layout expressions. setPopupLabel reuses setAccessibilityInfo with no state. Both replace any
 * accessibility delegate set on the view before, so only the last call's values are in effect.
 */
package adapters

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.databinding.BindingAdapter

/**
 * Binding adapters of the app's data-binding layouts: visibility from a flag, the selected state,
 * and the accessibility role, click label and state of a view.
 */
object BindingAdapters {

    /** Shows the view when [visible] is true; false or no value yet hides it (GONE). */
    @JvmStatic
    @BindingAdapter("visible")
    fun setVisible(view: View, visible: Boolean?) {
        view.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    /** The reverse of [setVisible]: [gone] true hides the view (GONE), false or no value shows it. */
    @JvmStatic
    @BindingAdapter("gone")
    fun setGone(view: View, gone: Boolean?) {
        view.visibility = if (gone == true) View.GONE else View.VISIBLE
    }

    /** Marks the view as selected or not, which selects its state-list drawables. */
    @JvmStatic
    @BindingAdapter("selectedState")
    fun setSelectedState(view: View, selected: Boolean?) {
        view.isSelected = selected == true
    }

    /**
     * Tells accessibility services what the view is ([roleDescription], read instead of the class
     * name), what a click on it does ([clickLabel], read as "double tap to ...") and its current
     * state ([stateDescription]). A null value leaves that part as the platform gives it.
     */
    @JvmStatic
    @BindingAdapter(value = ["roleDescription", "clickLabel", "stateDescription"], requireAll = false)
    fun setAccessibilityInfo(
        view: View,
        roleDescription: CharSequence?,
        clickLabel: CharSequence?,
        stateDescription: CharSequence?
    ) {
        // Each call installs a new delegate that holds these values and applies them on top of the
        // default node info every time accessibility builds the view's node.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (roleDescription != null) {
                    info.roleDescription = roleDescription
                }
                if (clickLabel != null) {
                    info.addAction(AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, clickLabel))
                }
            }
        })
        // Runs outside the delegate, so a null stateDescription removes any state set by an
        // earlier call.
        ViewCompat.setStateDescription(view, stateDescription)
    }

    /**
     * Announces a view that opens a popup: [clickLabel] is read as what a click does and
     * [roleDescription] as what the view is. Called with no values, it clears both.
     */
    @JvmStatic
    fun setPopupLabel(
        view: View,
        clickLabel: CharSequence? = null,
        roleDescription: CharSequence? = null,
        hasPopup: Boolean = false
    ) {
        // With nothing to announce, removing the delegate also drops a role and click label set by
        // an earlier call.
        if (!hasPopup && clickLabel == null && roleDescription == null) {
            ViewCompat.setAccessibilityDelegate(view, null)
            return
        }
        // A null state also clears any state description already on the view.
        setAccessibilityInfo(view, roleDescription, clickLabel, null)
    }
}
