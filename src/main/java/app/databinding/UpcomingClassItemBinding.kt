/*
 * Binds one upcoming class row. The constructor resolves four children by id, and bind copies the
 * model's name and start text into the two text views. The status label and the divider are only
 * exposed and are never written here.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.weldaza.fma.databinding.ViewModelBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassViewModel

/**
 * The binding of layout/view_upcoming_class: one upcoming class (name and start), its status label
 * (set by the adapter) and the divider below it; a tap on the row goes to the row's view model.
 */
class UpcomingClassItemBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewModelBinding<UpcomingClassViewModel>(bindingComponent, root, 0, UpcomingClassViewModel::class.java) {

    /**
     * requireViewById throws when an id is missing, so a wrong layout fails as soon as the binding
     * is constructed.
     */
    val nameText: TextView = root.requireViewById<TextView>(R.id.upcoming_class_name)
    val startText: TextView = root.requireViewById<TextView>(R.id.upcoming_class_start)
    val upcomingClassStatusLabel: ComposeView = root.requireViewById<ComposeView>(R.id.upcoming_class_status_label)
    val divider: View = root.requireViewById<View>(R.id.upcoming_class_divider)

    init {
        // viewModel is read when the row is tapped, not when the listener is set, so one listener
        // serves whatever model the row holds. With no model, the tap does nothing.
        root.setOnClickListener { viewModel?.onRowClicked() }
    }

    override fun bind(model: UpcomingClassViewModel?) {
        // A null model clears both texts.
        nameText.text = model?.name
        startText.text = model?.startText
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
