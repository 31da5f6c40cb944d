/*
 * Shows paged video categories as rows, one per VideoCategoryGroup. getItemViewType picks a blank
 * view for a group with no videos and a titled row for every other case. A titled row holds a
 * nested VideoCategoryItemAdapter for the group's videos, and its view-all button reports the
 * category through onCategoryClick. Row holders share one RecycledViewPool for their nested lists,
 * and DiffUtil matches rows by categoryId.
 */
package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.common.view.setClickAction as setOnClick
import app.databinding.VideoCategoryItemBinding
import model.Video
import model.VideoCategory
import model.VideoCategoryGroup

class VideoCategoriesAdapter(
    val onCategoryClick: ((VideoCategory) -> Unit)?,
    val onVideoClick: ((Video) -> Unit)?
) : PagedListAdapter<VideoCategoryGroup, VideoCategoriesAdapter.BaseCategoryHolder>(DIFF_CALLBACK) {

    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onBindViewHolder(holder: BaseCategoryHolder, position: Int) {
        // An empty holder has nothing to bind, so this skips it.
        if (holder !is EmptyHolder) {
            // A null item, such as a page placeholder, clears the row instead of binding it.
            getItem(position)?.let { holder.bind(it) } ?: holder.clear()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCategoryHolder {
        return if (viewType == EMPTY_VIEW_TYPE) {
            EmptyHolder(View(parent.context))
        } else {
            VideoCategoryHolder(VideoCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    // Categories without videos are shown as an empty placeholder view
    override fun getItemViewType(position: Int): Int {
        // When the item is null, this falls back to the default type, 0. It matches neither
        // constant, so onCreateViewHolder builds a VideoCategoryHolder, and onBindViewHolder then
        // clears it.
        return getItem(position)?.let {
            if (it.videoList.isEmpty()) EMPTY_VIEW_TYPE else VIDEOS_VIEW_TYPE
        } ?: super.getItemViewType(position)
    }

    inner class EmptyHolder(view: View) : BaseCategoryHolder(view)

    inner class VideoCategoryHolder(
        private val binding: VideoCategoryItemBinding
    ) : BaseCategoryHolder(binding.root) {

        private val itemAdapter: VideoCategoryItemAdapter

        init {
            binding.recyclerView.setRecycledViewPool(viewPool)
            itemAdapter = VideoCategoryItemAdapter(onVideoClick).also {
                binding.recyclerView.adapter = it
            }
        }

        override fun bind(categoryGroup: VideoCategoryGroup) {
            itemAdapter.submitList(categoryGroup.videoList)
            binding.title.text = categoryGroup.videoCategoryWithVideoList.videoCategory.name
            // The action captures the group passed to this bind, and each rebind replaces it, so a
            // click reports the category shown at that moment.
            binding.viewAll.setOnClick {
                onCategoryClick?.invoke(categoryGroup.videoCategoryWithVideoList.videoCategory)
            }
        }

        override fun clear() {
            itemAdapter.submitList(emptyList())
            binding.title.text = ""
            binding.viewAll.setOnClick { }
        }
    }

    /**
     * Its no-op defaults let EmptyHolder pass through onBindViewHolder without overriding
     * anything.
     */
    inner abstract class BaseCategoryHolder(view: View) : RecyclerView.ViewHolder(view) {

        open fun bind(categoryGroup: VideoCategoryGroup) = Unit

        open fun clear() = Unit
    }

    companion object {

        private const val EMPTY_VIEW_TYPE = 1
        private const val VIDEOS_VIEW_TYPE = 2

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<VideoCategoryGroup>() {

            // Rows with the same categoryId count as one item, so DiffUtil updates or moves them
            // rather than removing and reinserting them.
            override fun areItemsTheSame(oldItem: VideoCategoryGroup, newItem: VideoCategoryGroup): Boolean {
                return oldItem.videoCategoryWithVideoList.videoCategory.categoryId ==
                        newItem.videoCategoryWithVideoList.videoCategory.categoryId
            }

            override fun areContentsTheSame(oldItem: VideoCategoryGroup, newItem: VideoCategoryGroup): Boolean {
                // Whole-group equality decides whether a matched row rebinds with new videos or a
                // new title.
                return oldItem == newItem
            }
        }
    }
}
