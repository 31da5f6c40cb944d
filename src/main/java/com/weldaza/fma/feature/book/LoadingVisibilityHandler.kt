package com.weldaza.fma.feature.book

import android.view.View
import app.databinding.TabbedPagerBinding

/**
 * Adapts a loading flag to the pager's loading indicator, for use as an observer.
 */
private class LoadingVisibilityHandler(private val binding: TabbedPagerBinding) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        setLoadingVisibility(isLoading)
    }

    private fun setLoadingVisibility(isLoading: Boolean) {
        // Non-loading uses GONE, not INVISIBLE, so the indicator takes no layout space.
        binding.loadingIndicator.visibility = when (isLoading) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }
}
