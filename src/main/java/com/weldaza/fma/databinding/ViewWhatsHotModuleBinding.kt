/*
 * Shows the What's hot module: bind watches two LiveData of the view model, the heading text and
 * the thumbnail list, writing the first into a TextView and submitting the second to the list's
 * adapter. The adapter is set by the caller; without one, or with one that is not a ListAdapter,
 * no thumbnails appear.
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
import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotViewModel

/**
 * The binding of layout/view_whats_hot_module: the "What's hot" heading and a row of promo
 * thumbnails; the row's adapter (set by the caller) gets the view model's thumbnails.
 */
class ViewWhatsHotModuleBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewModelBinding<WhatsHotViewModel>(bindingComponent, root, 2, WhatsHotViewModel::class.java) {

    val headerText: TextView = root.requireViewById<TextView>(R.id.whats_hot_header)
    val thumbnailList: RecyclerView = root.requireViewById<RecyclerView>(R.id.whats_hot_thumbnail_list)

    @Suppress("UNCHECKED_CAST")
    override fun bind(model: WhatsHotViewModel?) {
        // Ids 0 and 1 match the count of 2 given to the base class; either LiveData changing
        // reruns the whole of bind, so the heading is rewritten and the list resubmitted.
        updateLiveDataRegistration(0, model?.header)
        updateLiveDataRegistration(1, model?.thumbnails)
        // A null model blanks the heading and submits null, which clears a ListAdapter; the item
        // type in the cast below is erased, so only the ListAdapter class is checked.
        headerText.text = model?.header?.value
        (thumbnailList.adapter as? ListAdapter<WhatsHotThumbnailViewModel, *>)?.submitList(model?.thumbnails?.value)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewWhatsHotModuleBinding {
            // Inflated unattached so layout params come from parent, then added by hand only when
            // attachToParent is true.
            val root = inflater.inflate(R.layout.view_whats_hot_module, parent, false)
            if (attachToParent) parent?.addView(root)
            return ViewWhatsHotModuleBinding(DataBindingUtil.getDefaultComponent(), root)
        }
    }
}
