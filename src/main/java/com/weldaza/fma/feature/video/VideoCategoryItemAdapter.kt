/*
 * Lists videos in a RecyclerView through ListAdapter. VideoHolder fills one row from a Video, and
 * DIFF_CALLBACK decides which rows changed. The holder and the callback are shared with
 * VideoCategoryAdapter, so both lists look and diff alike. A tap on a row hands that row's current
 * video to the optional click callback.
 */
package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.view.setClickAction
import model.Video

/** The videos of one row of the video tab: thumbnail, length (m:ss), title and teacher; a tap opens the video. */
class VideoCategoryItemAdapter(
    private val onVideoClick: ((Video) -> Unit)?
) : ListAdapter<Video, VideoCategoryItemAdapter.VideoHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder =
        VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_video_thumbnail, parent, false), onVideoClick)

    override fun onBindViewHolder(holder: VideoHolder, position: Int) = holder.bind(getItem(position))

    /** One video's row; the paged category list shows the same. */
    class VideoHolder(view: View, private val onVideoClick: ((Video) -> Unit)?) : RecyclerView.ViewHolder(view) {
        // requireViewById throws when the holder is created if the layout lacks one of these
        // views, rather than later at bind.
        private val thumbnail: ImageView = ViewCompat.requireViewById(view, R.id.video_thumbnail)
        private val duration: TextView = ViewCompat.requireViewById(view, R.id.video_duration_text)
        private val title: TextView = ViewCompat.requireViewById(view, R.id.video_title_text)
        private val subtitle: TextView = ViewCompat.requireViewById(view, R.id.video_subtitle)

        fun bind(video: Video) {
            thumbnail.load(video.imageUrl)
            // Whole minutes, then seconds padded to two digits: 125 seconds gives "2:05" and 3600
            // gives "60:00".
            duration.text = "%d:%02d".format(video.durationSeconds / 60, video.durationSeconds % 60)
            title.text = video.title
            subtitle.text = video.instructorName
            // Set on every bind, so a recycled row reports the video it now shows.
            itemView.setClickAction { onVideoClick?.invoke(video) }
        }
    }

    internal companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Video>() {
            // The same id means the same row, even when other fields have changed.
            override fun areItemsTheSame(oldItem: Video, newItem: Video) = oldItem.id == newItem.id
            // Video's equals decides whether the row must be bound again.
            override fun areContentsTheSame(oldItem: Video, newItem: Video) = oldItem == newItem
        }
    }
}
