/*
 * Base class for hand-written bindings of one view model: setting the model, or a watched LiveData
 * changing, marks the binding dirty, and executeBindings clears the flag and hands the model to
 * the subclass's bind. Subclasses register their LiveData in bind under ids below localFieldCount,
 * and type lets setVariable refuse objects of another class.
 */
package com.weldaza.fma.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * A hand-written binding of one view model of type [type]: setting it (directly or through
 * setVariable) rebinds, and so does a change of a LiveData that [bind] registers as a local field.
 */
abstract class ViewModelBinding<VM : Any>(
    bindingComponent: DataBindingComponent?,
    root: View,
    localFieldCount: Int,
    private val type: Class<VM>,
) : ViewDataBinding(bindingComponent, root, localFieldCount) {

    init {
        // Tags the root with this binding, which DataBindingUtil uses to find the binding from the
        // view.
        setRootTag(root)
    }

    var viewModel: VM? = null
        set(value) {
            field = value
            // Asks for a rebind so the new model reaches bind on the next binding pass.
            invalidateAll()
        }

    /**
     * Written by invalidation and field changes and read by hasPendingBindings; volatile so a
     * write on one thread is seen by a read on another.
     */
    @Volatile
    private var dirty = true

    /**
     * The variable id is ignored, so the model is taken under any id; null clears it, since
     * type.cast passes null through.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean =
        if (variable == null || type.isInstance(variable)) {
            viewModel = type.cast(variable)
            true
        } else {
            false
        }

    override fun hasPendingBindings(): Boolean = dirty

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        // Returning true tells the base class the change matters, so it schedules a rebind.
        return true
    }

    override fun executeBindings() {
        // Cleared before bind, so a change raised while bind runs marks the binding dirty again
        // instead of being lost.
        dirty = false
        bind(viewModel)
    }

    /** Shows [model] in the views. */
    protected abstract fun bind(model: VM?)
}
