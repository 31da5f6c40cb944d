/*
 * Binds each upcoming class to a data-bound row and drives its booking status label from two
 * observable values of the item. A bind first detaches the label's observers from the item the row
 * held before and clears the label. It then observes the new item and stores it in the binding
 * last, so the next bind can find it.
 */
package com.weldaza.fma.feature.home.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ListAdapter
import app.databinding.UpcomingClassItemBinding
import com.weldaza.fma.feature.book.BookingStatus
import com.weldaza.fma.feature.book.setBookingStatus
import com.weldaza.fma.feature.common.widget.recyclerview.BindingViewHolder
import com.weldaza.fma.feature.common.widget.recyclerview.DefaultItemCallback
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassViewModel

@StabilityInferred(parameters = 0)
class UpcomingClassesModuleAdapter(
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<UpcomingClassViewModel, BindingViewHolder<UpcomingClassItemBinding>>(DefaultItemCallback<UpcomingClassViewModel>()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<UpcomingClassItemBinding> {
        val binding = UpcomingClassItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.lifecycleOwner = lifecycleOwner
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<UpcomingClassItemBinding>,
        position: Int
    ) {
        val item: UpcomingClassViewModel = getItem(position)
        val binding = holder.binding
        // The last row hides its divider; with 4 items, only position 3 gets GONE.
        binding.divider.visibility = when (position) {
            itemCount - 1 -> View.GONE
            else          -> View.VISIBLE
        }
        // The row's earlier class stops writing to this label, and the label starts empty for the
        // class bound now.
        binding.viewModel?.run {
            // binding.viewModel still holds the earlier item here, because it is reassigned only
            // at the end of this method.
            isWaitlisted.removeObservers(lifecycleOwner)
            waitlistPosition.removeObservers(lifecycleOwner)
        }
        binding.upcomingClassStatusLabel.setContent {}
        // False or null leaves the label empty; LiveData delivers the current value at once if the
        // owner is already started.
        item.isWaitlisted.observe(lifecycleOwner, Observer { willWaitList ->
            if (willWaitList == true) {
                binding.upcomingClassStatusLabel.setBookingStatus(BookingStatus.Waitlisted)
            }
        })
        // This is registered after the waitlisted observer, so when both values are set at bind
        // time the count is written last and replaces the Waitlisted status.
        item.waitlistPosition.observe(lifecycleOwner, Observer { waitListPosition ->
            if (waitListPosition != null) {
                binding.upcomingClassStatusLabel.setBookingStatus(com.weldaza.fma.feature.book.BookingStatus.Count(waitListPosition))
            }
        })
        binding.viewModel = item
    }
}
