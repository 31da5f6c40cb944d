/*
 * Shows WhatsHotThumbnailViewModel items as data-bound rows in a ListAdapter, with
 * DefaultItemCallback deciding which rows change. Every row's binding shares one lifecycle owner,
 * which lets its layout track observable values.
 */
package com.weldaza.fma.feature.home.presentation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import app.databinding.WhatsHotThumbnailBinding
import com.weldaza.fma.feature.common.widget.recyclerview.BindingViewHolder
import com.weldaza.fma.feature.common.widget.recyclerview.DefaultItemCallback
import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel

@StabilityInferred(parameters = 0)
class WhatsHotThumbnailsAdapter(
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<WhatsHotThumbnailViewModel, BindingViewHolder<WhatsHotThumbnailBinding>>(DefaultItemCallback<WhatsHotThumbnailViewModel>()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<WhatsHotThumbnailBinding> {
        val binding = WhatsHotThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The owner is what lets data binding observe LiveData in the layout.
        binding.lifecycleOwner = lifecycleOwner
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<WhatsHotThumbnailBinding>,
        position: Int
    ) {
        // A recycled row only gets the new item; data binding drops its listeners on the old one
        // when the variable changes.
        holder.binding.viewModel = getItem(position)
    }
}
