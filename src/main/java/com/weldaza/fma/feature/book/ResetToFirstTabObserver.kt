package com.weldaza.fma.feature.book

import app.databinding.TabbedPagerBinding

private class ResetToFirstTabObserver(
    private val binding: TabbedPagerBinding,
    private val fragment: BookFragment,
) : (Boolean) -> Unit {
    /**
     * Moves the pager back to its first page when a reset is requested.
     */
    override fun invoke(shouldReset: Boolean) {
        onResetToFirstTab(shouldReset)
    }

    private fun onResetToFirstTab(value: Boolean) {
        if (value) {
            binding.tabViewPager.setCurrentItem(0, true)
            // The pending flag is cleared after moving, so a false emission that follows is
            // ignored and does not loop.
            fragment.bookViewModel.setPendingReset(false)
        }
    }
}
