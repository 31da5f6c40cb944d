package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.RatingBar
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mindbodyonline.contracts.interfaces.TaskCallback
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.VisitEntity

/**
 * Asks the client for a star rating of a visit, or shows the rating of an existing review to
 * change it. OK calls back with the review carrying the chosen stars; a visit not reviewed before
 * calls back with null (this part of the app has no review-posting service).
 */
class RateReviewDialog : DialogFragment() {

    private var callback: TaskCallback<Review?>? = null

    fun setCallback(callback: TaskCallback<Review?>) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val visit = BundleCompat.getParcelable(args, ARG_VISIT, VisitEntity::class.java)
        val review = BundleCompat.getParcelable(args, ARG_REVIEW, Review::class.java)
        val ratingBar = RatingBar(requireContext()).apply {
            numStars = 5
            stepSize = 1f
            rating = review?.rating?.toFloat() ?: 0f
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.rate_review_title, visit?.name ?: review?.locationName.orEmpty()))
            .setView(ratingBar)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                callback?.onTaskComplete(review?.copy(rating = ratingBar.rating.toInt()))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_VISIT = "visit"
        private const val ARG_REVIEW = "review"

        /** Rates [visit], or edits [review]; one of the two is given. */
        fun newInstance(visit: VisitEntity?, review: Review?): RateReviewDialog =
            RateReviewDialog().apply { arguments = bundleOf(ARG_VISIT to visit, ARG_REVIEW to review) }
    }
}
