/*
 * Keeps one review adapter for the view model's lifetime and updates it inside the view model's
 * coroutine scope. At creation it sets detail display from gym settings. Each setRatings call then
 * removes blocked reviews before replacing or appending items.
 */
package com.weldaza.fma.views.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.interactor.GetBlockedReviewIds
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.views.fragments.adapters.ReviewAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ReviewsViewModel(
    private val getGymSettings: GetGymSettings,
    private val getBlockedReviewIds: GetBlockedReviewIds
) : ViewModel() {

    private val adapter = ReviewAdapter()


    init {
        viewModelScope.launch {
            // Only the first settings value emitted is read, so later settings changes don't reach
            // the adapter.
            adapter.setShowDetails(getGymSettings().first().showDetails)
        }
    }

    fun setRatings(ratings: List<Review>, resetList: Boolean, onComplete: () -> Unit) {
        viewModelScope.launch {
            val blockedIds = getBlockedReviewIds()
            // Hide reviews the user has blocked
            val filteredRatings = ratings.filter { it.id !in blockedIds }
            if (resetList) {
                adapter.setItems(filteredRatings)
            } else {
                adapter.addItems(filteredRatings)
            }
            // Runs only after the adapter update, and is skipped if the scope is cancelled before
            // then.
            onComplete()
        }
    }

    fun getAdapter(): ReviewAdapter {
        return adapter
    }
}
