package com.weldaza.fma.feature.profile

import androidx.core.view.isVisible
import app.databinding.WalletFragmentBinding

/**
 * Hides the purchase list and shows the refresh spinner while loading, and does the reverse once
 * loading ends.
 */
class PurchaseListLoadingObserver(private val binding: WalletFragmentBinding) :
    (Boolean) -> Unit {
    private fun updateLoadingState(loading: Boolean) {
        with(binding) {
            purchaseList.isVisible = !loading
            swipeRefreshLayout.isRefreshing = loading
        }
    }

    override fun invoke(loading: Boolean) = updateLoadingState(loading)
}
