/*
 * Shows the upcoming classes module: bind watches the view model's upcomingClasses LiveData and
 * hands its classes list to the RecyclerView's adapter. The adapter is set by whoever inflates the
 * binding; bind only submits rows to it, and does nothing if none is set or it is not a
 * ListAdapter.
 */
package com.weldaza.fma.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassesViewModel

/**
 * The binding of layout/view_upcoming_classes_module: the heading and one row per upcoming class;
 * the list's adapter (set by the caller) gets the view model's rows.
 */
class ViewUpcomingClassesModuleBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewModelBinding<UpcomingClassesViewModel>(bindingComponent, root, 1, UpcomingClassesViewModel::class.java) {

    val headerText: TextView = root.requireViewById<TextView>(R.id.upcoming_classes_header)
    /**
     * Receives rows only when its adapter is a ListAdapter of UpcomingClassViewModel.
     */
    val classList: RecyclerView = root.requireViewById<RecyclerView>(R.id.upcoming_class_list)

    @Suppress("UNCHECKED_CAST")
    override fun bind(model: UpcomingClassesViewModel?) {
        val rows = model?.upcomingClasses
        // Field id 0, within the count of 1. In the cast below the item type is erased, so as?
        // tests only the ListAdapter class; a null model or null value submits null, which empties
        // a ListAdapter.
        updateLiveDataRegistration(0, rows)
        (classList.adapter as? ListAdapter<UpcomingClassViewModel, *>)?.submitList(rows?.value?.classes)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewUpcomingClassesModuleBinding {
            // Inflated unattached so layout params come from parent, then added by hand only when
            // attachToParent is true.
            val root = inflater.inflate(R.layout.view_upcoming_classes_module, parent, false)
            if (attachToParent) parent?.addView(root)
            return ViewUpcomingClassesModuleBinding(DataBindingUtil.getDefaultComponent(), root)
        }
    }
}
