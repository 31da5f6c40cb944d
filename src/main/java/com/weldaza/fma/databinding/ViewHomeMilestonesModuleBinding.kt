/*
 * Holds the milestones card's ComposeView and binds nothing itself: it has no local fields,
 * setVariable only stores the model, and the other overrides report that no work is ever pending.
 * Whoever inflates it sets the Compose content, reading viewModel.
 */
package com.weldaza.fma.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.milestones.data.MilestoneViewModel

/**
 * The binding of layout/view_home_milestones_module: the milestones card, which the caller draws
 * in [composeView] from [viewModel].
 */
class ViewHomeMilestonesModuleBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {

    val composeView: ComposeView = root.requireViewById<ComposeView>(R.id.milestones_compose_view)

    /**
     * Setting it triggers no rebind; nothing in this class reads it.
     */
    var viewModel: MilestoneViewModel? = null

    /**
     * Accepts the model under any variable id; null also passes the nullable type check and clears
     * the model, while an object of any other type is refused with false.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean =
        if (variable is MilestoneViewModel?) {
            viewModel = variable
            true
        } else {
            false
        }

    /**
     * With zero local fields and nothing bound, there is never work pending, so invalidation and
     * executeBindings have nothing to do.
     */
    override fun hasPendingBindings(): Boolean = false

    override fun invalidateAll() = Unit

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() = Unit

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHomeMilestonesModuleBinding {
            val root = inflater.inflate(R.layout.view_home_milestones_module, parent, false)
            if (attachToParent) parent?.addView(root)
            return ViewHomeMilestonesModuleBinding(DataBindingUtil.getDefaultComponent(), root)
        }
    }
}
