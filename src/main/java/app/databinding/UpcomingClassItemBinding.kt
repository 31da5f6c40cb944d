package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassViewModel

/**
 * The binding of layout/view_upcoming_class: one upcoming class (name and start), its status label
 * (set by the adapter) and the divider below it; a tap on the row goes to the row's view model.
 */
class UpcomingClassItemBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {

    init {
        setRootTag(root)
    }

    val nameText: TextView = root.requireViewById<TextView>(R.id.upcoming_class_name)
    val startText: TextView = root.requireViewById<TextView>(R.id.upcoming_class_start)
    val upcomingClassStatusLabel: ComposeView = root.requireViewById<ComposeView>(R.id.upcoming_class_status_label)
    val divider: View = root.requireViewById<View>(R.id.upcoming_class_divider)

    var viewModel: UpcomingClassViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    @Volatile
    private var dirty = true

    init {
        root.setOnClickListener { viewModel?.onRowClicked() }
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean =
        if (variable is UpcomingClassViewModel?) {
            viewModel = variable
            true
        } else {
            false
        }

    override fun hasPendingBindings(): Boolean = dirty

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() {
        dirty = false
        nameText.text = viewModel?.name
        startText.text = viewModel?.startText
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UpcomingClassItemBinding {
            val root = inflater.inflate(R.layout.view_upcoming_class, parent, false)
            if (attachToParent) parent?.addView(root)
            return UpcomingClassItemBinding(DataBindingUtil.getDefaultComponent(), root)
        }
    }
}
