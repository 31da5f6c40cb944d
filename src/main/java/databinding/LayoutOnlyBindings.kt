/*
 * Gives layouts with nothing to bind a common base whose rebinds do no work and which accepts no
 * variables, with one empty subclass per layout.
 */
package databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * The bindings the data-binding mapper builds for layouts that bind no values: each only takes the
 * root's layout tag, so the mapper can hand the layout back as a binding.
 */
abstract class LayoutOnlyBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {

    /**
     * Clears the tag that the mapper read; setRootTag is not called, and no views are looked up.
     */
    init {
        root.tag = null
    }

    /**
     * With localFieldCount 0 nothing is ever registered, so the only rebind requests come through
     * invalidateAll.
     */
    override fun invalidateAll() = requestRebind()
    /**
     * Always false, so a rebind requested by invalidateAll does no binding; setVariable rejects
     * every variable, and field changes never ask for a rebind.
     */
    override fun hasPendingBindings(): Boolean = false
    override fun setVariable(variableId: Int, variable: Any?): Boolean = false
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
    override fun executeBindings() {}
}

/** layout/view_checkout_user */
class ViewCheckoutUserBinding(bindingComponent: DataBindingComponent?, root: View) : LayoutOnlyBinding(bindingComponent, root)

/** layout/view_class_staff_v2 */
class ViewClassStaffV2Binding(bindingComponent: DataBindingComponent?, root: View) : LayoutOnlyBinding(bindingComponent, root)

/** layout/view_custom_chart_marker */
class ViewCustomChartMarkerBinding(bindingComponent: DataBindingComponent?, root: View) : LayoutOnlyBinding(bindingComponent, root)

/** layout/view_performance_metrics_summary_bar */
class ViewPerformanceMetricsSummaryBarBinding(bindingComponent: DataBindingComponent?, root: View) : LayoutOnlyBinding(bindingComponent, root)

/** layout/view_user_selection_popup (the popup itself binds its views by id: app.databinding.LayoutBinding) */
class ViewUserSelectionPopupBinding(bindingComponent: DataBindingComponent?, root: View) : LayoutOnlyBinding(bindingComponent, root)
