package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.view.setClickAction
import model.Video

/** The paged videos of one category, one under another: thumbnail, length (m:ss), title and teacher. */
class VideoCategoryAdapter : PagedListAdapter<Video, VideoCategoryAdapter.VideoHolder>(DIFF_CALLBACK) {

    private var onVideoClick: ((Video) -> Unit)? = null

    fun setOnVideoClickListener(listener: (Video) -> Unit) {
        onVideoClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder =
        VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_video_thumbnail, parent, false).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        getItem(position)?.let(holder::bind)
    }

    inner class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbnail: ImageView = ViewCompat.requireViewById(view, R.id.video_thumbnail)
        private val duration: TextView = ViewCompat.requireViewById(view, R.id.video_duration_text)
        private val title: TextView = ViewCompat.requireViewById(view, R.id.video_title_text)
        private val subtitle: TextView = ViewCompat.requireViewById(view, R.id.video_subtitle)

        fun bind(video: Video) {
            thumbnail.load(video.imageUrl)
            duration.text = "%d:%02d".format(video.durationSeconds / 60, video.durationSeconds % 60)
            title.text = video.title
            subtitle.text = video.instructorName
            itemView.setClickAction { onVideoClick?.invoke(video) }
        }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Video>() {
            override fun areItemsTheSame(oldItem: Video, newItem: Video) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Video, newItem: Video) = oldItem == newItem
        }
    }
}
