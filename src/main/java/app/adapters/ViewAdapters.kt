/*
 * Exposes the isVisible layout attribute for data binding on any View.
 */
package app.adapters

import adapters.BindingAdapters
import android.view.View
import androidx.databinding.BindingAdapter

/** Binding adapters for plain views. */
object ViewAdapters {

    /** Same rule as [BindingAdapters.setVisible]: shown only while [visible] is true. */
    @JvmStatic
    @BindingAdapter("isVisible")
    fun setVisible(view: View, visible: Boolean?) {
        // Delegates so that both adapters keep one visibility rule; a null value is passed on
        // unchanged.
        BindingAdapters.setVisible(view, visible)
    }
}
