/*
 * Binds one video thumbnail to a VideoThumbnailViewModel: the constructor finds the views, a click
 * on the root goes to the current model, and each rebind observes the model's five LiveData values
 * and copies them into the texts and the image. A dirty flag is set by invalidateAll and by any
 * observed change, and it is cleared at the start of executeBindings.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import app.databinding.VideoThumbnailBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.home.presentation.viewmodel.VideoThumbnailViewModel
import com.weldaza.fma.imaging.ImageLoader2

/**
 * The binding the data-binding mapper builds for layout/view_video_thumbnail: one video of the home
 * "new videos" row (image, duration, title, subtitle, views); a tap goes to the view model.
 */
class ViewVideoThumbnailBinding(bindingComponent: DataBindingComponent?, root: View) :
    VideoThumbnailBinding(
        bindingComponent, root, 5,
        root.requireViewById<ImageView>(R.id.video_thumbnail),
        root.requireViewById<CardView>(R.id.video_card_view),
        root.requireViewById<TextView>(R.id.video_duration_text),
        root.requireViewById<TextView>(R.id.video_title_text),
        root.requireViewById<TextView>(R.id.video_views_text),
        root as ConstraintLayout,
        root.requireViewById<TextView>(R.id.video_subtitle),
    ) {

    @Volatile
    private var dirty = true

    init {
        setRootTag(root)
        // The model is read at click time, so a later setViewModel receives the taps; with no
        // model, a tap does nothing.
        root.setOnClickListener { viewModel?.onClick() }
        invalidateAll()
    }

    override fun setViewModel(viewModel: VideoThumbnailViewModel?) {
        this.viewModel = viewModel
        invalidateAll()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean = setOnlyVariable(variable, ::setViewModel)

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = dirty

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // A change in any of the five observed values marks the binding dirty, and returning true
        // asks the base class to schedule a rebind.
        dirty = true
        return true
    }

    override fun executeBindings() {
        // Cleared before the values are read, so a value that changes during the binding sets the
        // flag again instead of being lost.
        dirty = false
        val model = viewModel
        // Slots 0 to 4 are the five that the constructor's count of 5 reserves; a null model drops
        // the observers, and the texts below become null.
        updateLiveDataRegistration(0, model?.title)
        updateLiveDataRegistration(1, model?.subtitle)
        updateLiveDataRegistration(2, model?.durationText)
        updateLiveDataRegistration(3, model?.viewsText)
        updateLiveDataRegistration(4, model?.imageUrl)
        titleText.text = model?.title?.value
        subtitle.text = model?.subtitle?.value
        durationText.text = model?.durationText?.value
        viewsText.text = model?.viewsText?.value
        ImageLoader2.loadImage(thumbnail, model?.imageUrl?.value, null, "centerCrop", null, null)
    }
}
