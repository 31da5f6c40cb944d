/*
 * Lets the class detail section take an EmptyScreenViewModel through the base's setter, which
 * stores the model and invalidates the binding. The concrete layout binding binds no views, so
 * that invalidation requests a rebind that finds nothing pending.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.databinding.ClassDetailSectionBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel

/** Data binding of layout/empty_screen_layout, bound to an [EmptyScreenViewModel]. */
abstract class EmptyScreenBinding protected constructor(
    bindingComponent: Any?,
    root: View,
    localFieldCount: Int,
) : ClassDetailSectionBinding(bindingComponent, root, localFieldCount) {

    var viewModel: EmptyScreenViewModel? = null
        set(value) {
            field = value
            // Every assignment requests a rebind, even one that repeats the same model or sets
            // null.
            invalidateAll()
        }

    override fun setEmptyScreenViewModel(viewModel: EmptyScreenViewModel?) {
        // Routes the base class's setter through the property so that it also invalidates.
        this.viewModel = viewModel
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EmptyScreenBinding =
            DataBindingUtil.inflate(inflater, R.layout.empty_screen_layout, null, false)
    }
}

/** The binding the data-binding mapper builds for layout/empty_screen_layout; the layout binds no views. */
class EmptyScreenLayoutBinding(bindingComponent: androidx.databinding.DataBindingComponent?, root: View) :
    EmptyScreenBinding(bindingComponent, root, 0) {

    init {
        // Clears the tag that the mapper read to pick this binding; setRootTag is not called here.
        root.tag = null
    }

    override fun invalidateAll() = requestRebind()
    override fun hasPendingBindings(): Boolean = false
    override fun setVariable(variableId: Int, variable: Any?): Boolean = false
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
    override fun executeBindings() {}
}
