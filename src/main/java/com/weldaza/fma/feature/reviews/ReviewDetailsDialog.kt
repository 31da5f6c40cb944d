package com.weldaza.fma.feature.reviews

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.review.events.ReviewEvent2
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.ReviewResponseOption
import com.weldaza.fma.feature.profile.presentation.mapper.ProfileMapper
import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel
import com.weldaza.fma.feature.reviews.presentation.ReviewState
import formatting.ReviewRatingFormatter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * One studio review in full: who wrote it, for which visit, the stars, the text and the business's
 * reply, with the signed-in client's helpful / not helpful vote and report as abusive. Changes to the
 * review, and its report, are reported to the parent through the fragment result
 * [REQUEST_KEY], carrying an `app.review.events.ReviewEvent2` under [RESULT_KEY].
 */
class ReviewDetailsDialog : DialogFragment() {

    private val viewModel: ReviewDetailsViewModel by viewModel()

    private val review: Review by lazy {
        val args = requireArguments()
        checkNotNull(
            if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable(ARG_REVIEW, Review::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable(ARG_REVIEW)
            }
        ) { "A review is required" }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_review_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<TextView>(R.id.review_header_name_text).text = ProfileMapper.toName(review.rater)
        view.requireViewById<TextView>(R.id.review_header_title_text).text = review.visitName
        view.requireViewById<RatingBar>(R.id.review_header_rating_bar).rating = review.stars.toFloat()
        view.requireViewById<TextView>(R.id.review_detail_date_text).text = ReviewRatingFormatter.format(review.date)
        view.requireViewById<TextView>(R.id.review_detail_body_text).text = review.text.trim()
        // The reply block stays empty when the business has not replied.
        val reply = review.reviewReply as? ReviewResponseOption.Present
        view.requireViewById<TextView>(R.id.review_detail_footer_text).text = reply?.details?.responseText.orEmpty()

        // A signed-in client other than its author votes on the review; the counts follow the vote.
        val helpful = view.requireViewById<TextView>(R.id.review_detail_helpful_text)
        val votes = view.requireViewById<View>(R.id.review_detail_votes)
        val voteUp = view.requireViewById<Button>(R.id.review_detail_vote_up)
        val voteDown = view.requireViewById<Button>(R.id.review_detail_vote_down)
        viewModel.showUserRelation.observe(viewLifecycleOwner) { shown ->
            helpful.visibility = if (shown) View.VISIBLE else View.GONE
            votes.visibility = if (shown) View.VISIBLE else View.GONE
        }
        viewModel.ratingHelpfulQueryText.observe(viewLifecycleOwner) { helpful.setText(it) }
        viewModel.upVotes.observe(viewLifecycleOwner) { voteUp.text = getString(R.string.review_vote_up_count, it) }
        viewModel.voteUpActivated.observe(viewLifecycleOwner) { voteUp.isActivated = it }
        viewModel.voteDownActivated.observe(viewLifecycleOwner) { voteDown.isActivated = it }
        voteUp.setOnClickListener { viewModel.reviewUp() }
        voteDown.setOnClickListener { viewModel.reviewDown() }
        // A report blocks the review for the client: the list it came from reloads without it. A
        // report that fails is told, and the dialog stays open.
        view.requireViewById<Button>(R.id.review_detail_report_abuse).setOnClickListener { viewModel.reportAbuse() }
        viewModel.actionsLiveData.observe(viewLifecycleOwner) { state ->
            if (state is ReviewState.ReportAbuseSuccess) {
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to ReviewEvent2.ReviewReported(state.rating.id)))
                dismiss()
            } else if (state is ReviewState.ReportAbuseFailed) {
                Toast.makeText(requireContext(), R.string.common_error_message, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.setRating(review)
    }

    companion object {
        const val REQUEST_KEY = "review.details.dialog.request"
        const val RESULT_KEY = "review.details.dialog.result"
        private const val ARG_REVIEW = "review"

        @JvmStatic
        fun newInstance(review: Review): ReviewDetailsDialog =
            ReviewDetailsDialog().apply { arguments = bundleOf(ARG_REVIEW to review) }
    }
}
