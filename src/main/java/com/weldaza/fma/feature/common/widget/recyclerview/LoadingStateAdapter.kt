/*
 * Shows at most one status row under a list: a spinner while the state is Loading, or an error
 * message while it is Error and a retry callback was given. setLoadState compares the old and new
 * states, notifies RecyclerView about row 0, and then stores the new state. getItemCount and
 * onBindViewHolder read that stored state.
 */
package com.weldaza.fma.feature.common.widget.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoadingStateBinding
import com.weldaza.fma.feature.common.view.setOnButtonClickListener

class LoadingStateAdapter(
	private val retry: (() -> Unit)? = null
) : RecyclerView.Adapter<LoadingStateAdapter.LoadingStateViewHolder>() {

	/**
	 * Starts as Idle, so the adapter starts with zero items.
	 */
	private var loadState: LoadState = LoadState.Idle

	/**
	 * Only Loading and Error occupy the single row, so any other state gives an item count of
	 * zero.
	 */
	private val LoadState.hasLoadingItem: Boolean
		get() = this is LoadState.Loading || this is LoadState.Error

	override fun onBindViewHolder(holder: LoadingStateViewHolder, position: Int) {
		holder.bind(loadState)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadingStateViewHolder {
		val binding = LoadingStateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return LoadingStateViewHolder(binding)
	}

	fun setLoadState(loadingState: LoadState) {
		// Equal states return early without any notification, so posting Loading again does not
		// rebind the row.
		if (loadState != loadingState) {
			val oldLoadState = loadState
			val oldLoadingItem = oldLoadState.hasLoadingItem
			val newLoadingItem = loadingState.hasLoadingItem
			// Example: Idle to Loading inserts row 0, Loading to Error changes it, and Error to
			// Idle removes it. A change between two states without a row sends nothing.
			when {
				oldLoadingItem && !newLoadingItem -> notifyItemRemoved(0)
				newLoadingItem && !oldLoadingItem -> notifyItemInserted(0)
				oldLoadingItem && newLoadingItem -> notifyItemChanged(0)
			}
			loadState = loadingState
		}
	}

	override fun getItemCount(): Int {
		return if (loadState.hasLoadingItem) 1 else 0
	}

	inner class LoadingStateViewHolder(private val binding: LoadingStateBinding) : RecyclerView.ViewHolder(binding.root) {
		fun bind(loadState: LoadState) {
			with(binding) {
				errorMessage.isVisible = loadState is LoadState.Error && retry != null
				loadingIcon.isVisible = loadState is LoadState.Loading
				// A tap on the whole item view calls retry if it is present. With a null retry it
				// does nothing.
				itemView.setOnButtonClickListener { retry?.invoke() }
			}
		}
	}
}
