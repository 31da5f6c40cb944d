/*
 * Shows one category's videos as a paged vertical list, reusing VideoCategoryItemAdapter's row
 * holder and diff rules. The click listener is read when a row is tapped, so a listener set after
 * the holders exist still applies.
 */
package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import model.Video

/** The paged videos of one category, one under another: thumbnail, length (m:ss), title and teacher. */
class VideoCategoryAdapter : PagedListAdapter<Video, VideoCategoryItemAdapter.VideoHolder>(VideoCategoryItemAdapter.DIFF_CALLBACK) {

    private var onVideoClick: ((Video) -> Unit)? = null

    fun setOnVideoClickListener(listener: (Video) -> Unit) {
        onVideoClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VideoCategoryItemAdapter.VideoHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_video_thumbnail, parent, false).apply {
            // Replaces the inflated layout params so that each row spans the list's full width.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    ) { video -> onVideoClick?.invoke(video) }

    override fun onBindViewHolder(holder: VideoCategoryItemAdapter.VideoHolder, position: Int) {
        // Positions the paged list has not filled return null and are left unbound.
        getItem(position)?.let(holder::bind)
    }
}
