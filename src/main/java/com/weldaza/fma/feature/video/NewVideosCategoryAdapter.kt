/*
 * Shows rows of videos, each built from one list of videos and titled with the fixed new-videos
 * string, with the view-all button hidden. Each row holder owns a nested VideoCategoryItemAdapter
 * that receives the row's list and forwards video clicks to onVideoClick. All holders share one
 * RecycledViewPool, so item views in the nested lists are reused across rows.
 */
package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.view.setClickAction as setOnClick
import app.databinding.VideoCategoryItemBinding
import model.Video

class NewVideosCategoryAdapter(
    val onVideoClick: ((Video) -> Unit)?
) : ListAdapter<List<Video>, NewVideosCategoryAdapter.VideoCategoryHolder>(DIFF_CALLBACK) {

    /**
     * Shared by every holder's nested recycler view.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCategoryHolder {
        return VideoCategoryHolder(VideoCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: VideoCategoryHolder, position: Int) {
        // A null item clears the holder, so a recycled row drops the videos and title it showed
        // before.
        getItem(position)?.let { holder.bind(it) } ?: holder.clear()
    }

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<List<Video>>() {

            // The adapter holds a single list, so only its size identifies it
            override fun areItemsTheSame(oldItem: List<Video>, newItem: List<Video>): Boolean {
                return oldItem.size == newItem.size
            }

            override fun areContentsTheSame(oldItem: List<Video>, newItem: List<Video>): Boolean {
                // List equality compares the videos pairwise in order, so any changed, added or
                // reordered video makes DiffUtil rebind the row.
                return oldItem == newItem
            }
        }
    }

    inner class VideoCategoryHolder(
        private val binding: VideoCategoryItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private val itemAdapter: VideoCategoryItemAdapter

        init {
            binding.recyclerView.setRecycledViewPool(viewPool)
            // The nested adapter is created once per holder and then only receives new lists in
            // bind and clear.
            itemAdapter = VideoCategoryItemAdapter(onVideoClick).also {
                binding.recyclerView.adapter = it
            }
        }

        fun bind(videoList: List<Video>) {
            itemAdapter.submitList(videoList)
            binding.viewAll.visibility = View.GONE
            binding.title.text = itemView.context.getString(R.string.new_videos)
        }

        fun clear() {
            itemAdapter.submitList(emptyList())
            // Replaces any earlier click action on the button with one that does nothing.
            binding.viewAll.setOnClick { }
            binding.title.text = ""
        }
    }
}
