/*
 * Builds a star bar and a text field into a material dialog, prefilled from an existing review
 * when one is passed. After the dialog shows, its OK button is rewired so that a click posts the
 * review instead of closing. The posted Rating takes the review's id (0 for a new one), the
 * whole-star rating, the text, and a visit id taken from the visit or the review. The network
 * reply either hands the mapped review to the callback and dismisses the dialog, or opens a second
 * alert with the parsed error. The callback is held only in a field and is not kept in the
 * arguments.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import api.ReviewApi
import app.mapper2.toReview
import com.android.volley.Response
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mindbodyonline.contracts.interfaces.TaskCallback
import com.mindbodyonline.domain.Rating
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.VisitEntity
import parsers.VolleyErrorParser

/**
 * Rates (stars) and reviews (text) a visit, titled with its class, or changes an existing review. OK posts the
 * review to the studio's reviews (ReviewApi) and calls back with the review as posted; a refused post shows its
 * message, and the dialog stays open without a call back.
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
            // Five stars in whole steps, so ratingBar.rating.toInt() on OK loses nothing: a rating
            // of 4.0 posts 4.
            numStars = 5
            stepSize = 1f
            // A new rating starts at zero stars, and its text starts empty.
            rating = review?.rating?.toFloat() ?: 0f
        }
        val text = EditText(requireContext()).apply {
            setHint(R.string.rate_review_hint)
            setText(review?.reviewText)
        }
        val form = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(text)
        }
        // The title names the visit, falls back to the review's location name, then to an empty
        // string. OK is added with a null listener only so the button exists; its real click
        // handler is set once the dialog shows.
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.rate_review_title, visit?.name ?: review?.locationName.orEmpty()))
            .setView(form)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // OK closes the dialog only once the studio has taken the review. Appointments go by their visit data id,
        // as My schedule matches them to their reviews.
        dialog.setOnShowListener {
            // getButton returns the button only after the dialog is shown, which is why this runs
            // in the show listener. Replacing its click listener also bypasses the builder's
            // automatic dismiss, so the dialog stays open while the post is pending.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Example: an appointment visit with visitDataId 812 posts 812, and a class visit
                // posts its siteVisitId. With no visit, the review's locationId is used, then 0.
                val visitId = visit?.let { (it.details as? Booking.AppointmentBooking)?.appointmentDetails?.visitDataId ?: it.siteVisitId }
                // An id of 0 marks a new review, while an edit carries the existing review's id.
                // The star count is read from the bar at click time, not at creation.
                val rating = Rating(id = review?.id ?: 0, rating = ratingBar.rating.toInt(), reviewText = text.text.toString(),
                    visitId = visitId ?: review?.locationId ?: 0, visitName = visit?.name ?: review?.locationName)
                ReviewApi.getInstance().reviews.postReview(rating, Response.Listener { posted ->
                    callback?.onTaskComplete(posted.toReview())
                    dialog.dismiss()
                }, Response.ErrorListener { error ->
                    MaterialAlertDialogBuilder(dialog.context)
                        .setMessage(VolleyErrorParser().parse(error)?.message ?: dialog.context.getString(R.string.error_message_network_unavailable))
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                })
            }
        }
        return dialog
    }

    companion object {
        private const val ARG_VISIT = "visit"
        private const val ARG_REVIEW = "review"

        /** Rates [visit], or edits [review]; one of the two is given. */
        fun newInstance(visit: VisitEntity?, review: Review?): RateReviewDialog =
            RateReviewDialog().apply { arguments = bundleOf(ARG_VISIT to visit, ARG_REVIEW to review) }
    }
}
