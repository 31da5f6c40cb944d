/*
 * Keeps the arguments of an empty screen in one LiveData, and each displayed field maps from it,
 * so a single setArgs call updates every observer. Refresh requests go out as single events.
 */
package com.weldaza.fma.feature.empty.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import emptyscreen.EmptyScreenArgs
import com.weldaza.fma.core.functional.SingleLiveEvent

class EmptyScreenViewModel : ViewModel() {

	private val args = MutableLiveData<EmptyScreenArgs>()
	val icon = args.map { it.icon }
	val header = args.map { it.header }
	val subHeader = args.map { it.subHeader }
	// The text is hidden when it is set to resource id 2132017611
	val showSubHeader = args.map { it.subHeader != 2132017611 }
	val actionLabel = args.map { it.actionLabel }
	/**
	 * The same resource id that hides the subheader also hides the action label.
	 */
	val showActionLabel = args.map { it.actionLabel != 2132017611 }
	val showRefreshButton = args.map { it.showRefreshButton }

	private val refreshRequest = SingleLiveEvent<Boolean>()
	val refreshRequests: LiveData<Boolean> = refreshRequest

	private val retryRequest = SingleLiveEvent<Boolean>()
	private val retryRequests: LiveData<Boolean> = retryRequest

	fun requestRefresh() {
		refreshRequest.postValue(true)
	}

	fun showLoadError() {
		// Only one resource id and the refresh flag are given, so the other fields take the
		// EmptyScreenArgs defaults.
		setArgs(EmptyScreenArgs(2132017730, showRefreshButton = true))
	}

	fun requestRetry() {
		refreshRequest.postValue(true)
	}

	fun setArgs(args: EmptyScreenArgs) {
		// postValue lets callers set args from any thread. Several quick posts may reach observers
		// only as the last value.
		this.args.postValue(args)
	}
}
