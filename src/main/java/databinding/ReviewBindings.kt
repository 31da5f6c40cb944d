/*
 * Two hand-written data bindings for the review screens, each with one volatile dirty flag
 * standing for all five of its LiveData fields. The detail binding contains a header binding: it
 * registers the header as contained, invalidates it along with itself and counts the header's
 * pending work as its own. On each pass it hands the header the review header model and its own
 * lifecycle owner before running it. Variables arrive by type through setOnlyVariable.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import app.databinding.ReviewDetailsBinding
import com.google.android.material.button.MaterialButton
import com.weldaza.fma.R
import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel
import com.weldaza.fma.feature.reviews.presentation.ReviewHeaderViewModel
import com.weldaza.fma.imaging.ImageLoader2
import app.databinding.ReviewHeaderBinding as ReviewHeaderBase

/**
 * The binding the data-binding mapper builds for layout/review_header: the rater (avatar, name),
 * the stars, the visit and the staff member of one review.
 */
internal class ReviewHeaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    ReviewHeaderBase(
        bindingComponent, root, 5,
        root.requireViewById<TextView>(R.id.review_header_date_text),
        root.requireViewById<RatingBar>(R.id.review_header_rating_bar),
        root.requireViewById<TextView>(R.id.review_header_title_text),
        root.requireViewById<ImageView>(R.id.review_header_avatar),
        root.requireViewById<TextView>(R.id.review_header_name_text),
        root.requireViewById<TextView>(R.id.review_header_body_text),
        root.requireViewById<TextView>(R.id.review_header_footer_text),
    ) {

    /**
     * One flag for all fields; whenever it is set, the pass rebinds everything.
     */
    @Volatile
    private var dirty = true

    init {
        // Tags the root for DataBindingUtil.getBinding, then marks the binding dirty so the first
        // pass runs.
        setRootTag(root)
        invalidateAll()
    }

    override fun setViewModel(viewModel: ReviewHeaderViewModel?) {
        mViewModel = viewModel
        invalidateAll()
    }

    /**
     * Accepts any variable id; null clears the model, and any other type is rejected.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean = setOnlyVariable(variable, ::setViewModel)

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = dirty

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        dirty = false
        val model = mViewModel
        // Ids 0 to 4 match the localFieldCount of 5; a null model unregisters all five.
        updateLiveDataRegistration(0, model?.raterName)
        updateLiveDataRegistration(1, model?.ratingStars)
        updateLiveDataRegistration(2, model?.visitName)
        updateLiveDataRegistration(3, model?.staffName)
        updateLiveDataRegistration(4, model?.raterImageUrl)
        nameText.text = model?.raterName?.value
        // A missing model or star value shows 0 stars; a value of 4 becomes 4.0f.
        ratingBar.rating = (model?.ratingStars?.value ?: 0).toFloat()
        titleText.text = model?.visitName?.value
        footerText.text = model?.staffName?.value
        // The footer is hidden when there is no model or the staff name is null.
        footerText.visibility = if (model?.staffName?.value == null) View.GONE else View.VISIBLE
        // raterInitials is read here but not registered, so only the five registered fields
        // trigger a rebind.
        ImageLoader2.loadImage(avatar, model?.raterImageUrl?.value, model?.raterInitials?.value, "circleCrop", null, 40)
    }
}

/**
 * The binding the data-binding mapper builds for layout/dialog_review_detail: the review header,
 * the review's date and text, the studio's response and a progress bar while the reader's relation
 * to the review loads.
 */
internal class DialogReviewDetailBinding(bindingComponent: DataBindingComponent?, root: View) :
    ReviewDetailsBinding(
        bindingComponent, root, 5,
        root.requireViewById<MaterialButton>(R.id.review_detail_retry_button),
        root.requireViewById<ImageView>(R.id.review_detail_avatar),
        root.requireViewById<ImageView>(R.id.review_detail_badge),
        root.requireViewById<ProgressBar>(R.id.review_detail_progress_bar),
        root.requireViewById<TextView>(R.id.review_detail_name_text),
        root.requireViewById<TextView>(R.id.review_detail_date_text),
        root.requireViewById<TextView>(R.id.review_detail_rating_text),
        root.requireViewById<TextView>(R.id.review_detail_title_text),
        root.requireViewById<TextView>(R.id.review_detail_body_text),
        root.requireViewById<LinearLayout>(R.id.review_detail_container),
        DataBindingUtil.bind<ReviewHeaderBase>(root.requireViewById(R.id.review_detail_header))!!,
        root.requireViewById<TextView>(R.id.review_detail_footer_text),
        root as RelativeLayout,
    ) {

    @Volatile
    private var dirty = true

    init {
        setRootTag(root)
        // Makes the header route its rebind requests through this binding, so the header is
        // executed from this binding's pass.
        setContainedBinding(headerBinding)
        invalidateAll()
    }

    override fun setViewModel(viewModel: ReviewDetailsViewModel?) {
        mViewModel = viewModel
        invalidateAll()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean = setOnlyVariable(variable, ::setViewModel)

    override fun invalidateAll() {
        dirty = true
        // Invalidates the header too, so a full refresh rebinds both bindings.
        headerBinding.invalidateAll()
        requestRebind()
    }

    /**
     * Counts the header's pending work, so a pass runs even when only the header is dirty.
     */
    override fun hasPendingBindings(): Boolean = dirty || headerBinding.hasPendingBindings()

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        dirty = false
        val model = mViewModel
        updateLiveDataRegistration(0, model?.ratingDate)
        updateLiveDataRegistration(1, model?.reviewText)
        updateLiveDataRegistration(2, model?.showResponse)
        updateLiveDataRegistration(3, model?.responseText)
        updateLiveDataRegistration(4, model?.relationLoading)
        dateText.text = model?.ratingDate?.value
        bodyText.text = model?.reviewText?.value
        footerText.text = model?.responseText?.value
        footerText.visibility = if (model?.showResponse?.value == true) View.VISIBLE else View.GONE
        progressBar.visibility = if (model?.relationLoading?.value == true) View.VISIBLE else View.GONE
        // The header gets its model again on every pass; its setViewModel invalidates it, so it
        // always rebinds when this binding does.
        headerBinding.setViewModel(model?.getReviewHeader())
        // Set before the header executes so that its LiveData registrations have an owner to
        // observe with.
        headerBinding.lifecycleOwner = lifecycleOwner
        // Runs the header's pending bindings within this pass rather than on a later frame.
        executeBindingsOn(headerBinding)
    }
}
