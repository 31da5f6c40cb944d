/*
 * Pushes a bound list into the adapter a screen has put on a RecyclerView; that adapter does the
 * diffing and builds the item views.
 */
package adapters

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Binding adapter that fills a list of thumbnails. */
object ThumbnailBindingAdapter {

    /**
     * Hands [thumbnails] to the list's adapter, which the screen sets beforehand (a [ListAdapter]
     * of the thumbnail items); null empties the list. Does nothing while the list has no such
     * adapter.
     */
    @JvmStatic
    @BindingAdapter("thumbnails")
    fun setThumbnails(recyclerView: RecyclerView, thumbnails: List<*>?) {
        @Suppress("UNCHECKED_CAST")
        val adapter = recyclerView.adapter as? ListAdapter<Any?, *> ?: return
        adapter.submitList(thumbnails)
    }
}
