/*
 * Shows video thumbnail view models as data-bound rows in a ListAdapter, which diffs the list with
 * DefaultItemCallback. Each binding gets the shared lifecycle owner so its layout expressions can
 * follow the item's observable values.
 */
package com.weldaza.fma.feature.home.presentation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import app.databinding.VideoThumbnailBinding
import com.weldaza.fma.feature.common.widget.recyclerview.BindingViewHolder
import com.weldaza.fma.feature.common.widget.recyclerview.DefaultItemCallback
import com.weldaza.fma.feature.home.presentation.viewmodel.VideoThumbnailViewModel

@StabilityInferred(parameters = 0)
class VideoThumbnailsAdapter(
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<VideoThumbnailViewModel, BindingViewHolder<VideoThumbnailBinding>>(DefaultItemCallback<VideoThumbnailViewModel>()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<VideoThumbnailBinding> {
        val binding = VideoThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Without an owner, LiveData used in the layout expressions would not be observed.
        binding.lifecycleOwner = lifecycleOwner
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<VideoThumbnailBinding>,
        position: Int
    ) {
        // Only the view model is swapped here; data binding moves its own observations to the new
        // item, so nothing needs removing first.
        holder.binding.setViewModel(getItem(position))
    }
}
