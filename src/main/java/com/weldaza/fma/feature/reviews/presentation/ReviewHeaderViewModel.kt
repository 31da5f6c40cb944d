/*
 * Turns one Rating into the separate values a review header shows. submitRating posts into a
 * single private input, and every public LiveData is a map over that input, so all values
 * recompute together whenever a new rating arrives, and only while they are observed.
 */
package com.weldaza.fma.feature.reviews.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.weldaza.fma.core.domain.Rating
import com.weldaza.fma.feature.profile.presentation.mapper.ProfileMapper
import com.weldaza.fma.feature.profile.presentation.mapper.toDisplayName

internal class ReviewHeaderViewModel : ViewModel() {
    private val ratingInput: MutableLiveData<Rating> = MutableLiveData<Rating>()

    val ratingStars: LiveData<Int> = ratingInput.map { rating ->
        rating.stars
    }

    val raterName: LiveData<String?> = ratingInput.map { rating ->
        ProfileMapper.toName(rating.rater)
    }

    val visitName: LiveData<String?> = ratingInput.map { rating ->
        rating.visitName
    }

    /**
     * An empty display name becomes null, so a blank staff name is treated the same as a missing
     * one.
     */
    val staffName: LiveData<String?> = ratingInput.map { rating ->
        rating.staff.toDisplayName()
            .takeIf { name ->
                name.isNotEmpty()
            }
    }

    val raterInitials: LiveData<String?> = ratingInput.map { rating ->
        ProfileMapper.toInitials(rating.rater)
    }

    val raterImageUrl: LiveData<String?> = ratingInput.map { rating ->
        rating.rater.imageUrl
    }

    fun submitRating(rating: Rating) {
        ratingInput.postValue(rating)
    }
}
