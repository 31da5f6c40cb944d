/*
 * Gives simple bindings one volatile flag in place of per-field bits: any change sets it, the pass
 * clears it before calling the subclass's bind, and setOnlyVariable routes a typed variable to a
 * setter.
 */
package databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * A hand-written data binding with one change flag: a new variable, [invalidateAll] or a change of a
 * LiveData that [bind] registers as a local field marks it dirty and asks for a rebind; the next
 * pass runs [bind].
 */
abstract class DirtyFlagBinding(bindingComponent: Any?, root: View, localFieldCount: Int) :
    ViewDataBinding(bindingComponent, root, localFieldCount) {

    /**
     * Volatile so that a write on one thread is seen by the pass on another; starting true makes
     * the first pass bind.
     */
    @Volatile
    private var dirty = true

    override fun setVariable(variableId: Int, variable: Any?): Boolean = false

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = dirty

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        // Cleared before bind, so a change that arrives while bind runs sets the flag again and is
        // picked up by another pass.
        dirty = false
        bind()
    }

    /** Shows the binding's variables in its views. */
    protected abstract fun bind()
}

/**
 * setVariable of a binding whose one variable is a [T]: hands [variable] (null clears it) to [set];
 * false for a variable of another type.
 */
internal inline fun <reified T : Any> setOnlyVariable(variable: Any?, set: (T?) -> Unit): Boolean =
    if (variable == null || variable is T) {
        set(variable as T?)
        true
    } else {
        false
    }
