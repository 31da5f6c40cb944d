/*
 * Types the loading overlay's data binding on top of ProgressFrameBase. It also supplies the
 * mapper's concrete binding, which hands the base the progress bar, uses the root as the container
 * and binds nothing.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.databinding.ProgressFrameBase
import com.weldaza.fma.R

/** Data binding of layout/loading_overlay_data: a progress overlay with no bound values. */
abstract class LoadingOverlayBinding protected constructor(
    bindingComponent: Any?,
    root: View,
    localFieldCount: Int,
    progressBar: ProgressBar,
    container: FrameLayout,
) : ProgressFrameBase(bindingComponent, root, localFieldCount, progressBar, container)

/** The binding the data-binding mapper builds for layout/loading_overlay_data. */
class LoadingOverlayDataBinding(bindingComponent: androidx.databinding.DataBindingComponent?, root: View) :
    LoadingOverlayBinding(bindingComponent, root, 0, root.requireViewById(R.id.progress_bar), root as FrameLayout) {

    /**
     * Construction has already thrown by this point if the root is not a FrameLayout or has no
     * progress_bar view; only then is the root's tag cleared.
     */
    init {
        root.tag = null
    }

    override fun invalidateAll() = requestRebind()
    override fun hasPendingBindings(): Boolean = false
    override fun setVariable(variableId: Int, variable: Any?): Boolean = false
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
    override fun executeBindings() {}
}
