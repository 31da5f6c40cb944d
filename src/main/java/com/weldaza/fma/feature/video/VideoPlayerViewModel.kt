/*
 * Owns one ExoPlayer for one video and reports its state, its start position and the thumbnail's
 * visibility to the screen through LiveData. getPlayer creates the player lazily and again after
 * each release. play loads a URL into the player, and setPlayerActive starts or pauses it. release
 * saves the resume position to VideoPlaybackPositions and frees the player; onCleared calls
 * release as well. load reads the saved position back, and createShareIntent builds a chooser that
 * can carry the thumbnail as an image.
 */
package com.weldaza.fma.feature.video

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.weldaza.fma.R
import com.weldaza.fma.feature.video.data.VideoPlaybackPositions
import java.io.File
import playback.PlayerState
import playback.VideoInitialState

/**
 * The player of one video ([videoId]): it plays the video's address on demand, tells the screen
 * what the player does, and keeps where the video was left when the player is released, so the
 * screen can offer to resume it.
 */
class VideoPlayerViewModel(
    private val videoId: String,
    private val context: Context,
    private val positions: VideoPlaybackPositions,
) : ViewModel() {

    /**
     * Null until getPlayer first runs; after release it still holds the released player, which
     * isReleased tells apart.
     */
    private var player: VideoPlayer? = null

    private val mutablePlayerState = MutableLiveData<PlayerState>()
    val playerState: LiveData<PlayerState> = mutablePlayerState

    private val mutableInitialState = MutableLiveData<VideoInitialState>()
    val initialState: LiveData<VideoInitialState> = mutableInitialState

    /**
     * True until play hides the thumbnail, and true again after release.
     */
    private val mutableThumbnailVisible = MutableLiveData(true)
    val thumbnailVisible: LiveData<Boolean> = mutableThumbnailVisible

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // A finished video forgets its position, so the next visit starts without an offer to
            // resume.
            if (playbackState == Player.STATE_ENDED) positions.clear(videoId)
            // Any other state, such as STATE_IDLE, maps to Idle.
            mutablePlayerState.value = when (playbackState) {
                Player.STATE_BUFFERING -> PlayerState.Buffering
                Player.STATE_READY -> PlayerState.Ready
                Player.STATE_ENDED -> PlayerState.Ended
                else -> PlayerState.Idle
            }
        }
    }

    /** The player; a released one is replaced by a new one. */
    fun getPlayer(): VideoPlayer = player?.takeUnless { it.isReleased }
        ?: VideoPlayer(ExoPlayer.Builder(context).build()).also {
            // Each new player gets the same listener, which release removes again.
            it.addListener(playerListener)
            player = it
        }

    /**
     * Looks up where [videoId] was left: [VideoInitialState.Ready] at that position,
     * [VideoInitialState.Pending] when it was never watched (or was watched to its end).
     */
    fun load(videoId: String) {
        // A stored 0 reads as null, so an untouched video is Pending, and any read error becomes
        // Failed instead of throwing. Example: a saved 95000 gives Ready(95000).
        mutableInitialState.value = runCatching { positions.get(videoId) }.fold(
            onSuccess = { position -> position?.let { VideoInitialState.Ready(it) } ?: VideoInitialState.Pending },
            onFailure = { VideoInitialState.Failed(it) },
        )
    }

    /** Prepares the video at [url] from its start; the player shows in place of the thumbnail. */
    fun play(url: String) {
        // getPlayer makes a new player if the old one was released, so play still works after
        // release.
        with(getPlayer()) {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
        }
        // Posted, so that the screen's own overlay changes made in the same click come first.
        mutableThumbnailVisible.postValue(false)
    }

    /** An active player plays as soon as it can; an inactive one pauses. */
    fun setPlayerActive(active: Boolean) {
        // Does nothing when there is no player or the player was released.
        player?.takeUnless { it.isReleased }?.playWhenReady = active
    }

    /**
     * Keeps where a started, unfinished video was left, then releases the player; the thumbnail
     * shows again.
     */
    fun release() {
        player?.takeUnless { it.isReleased }?.let {
            // Saves only when a video is loaded, not finished and past its start, so a video at 0
            // or at its end keeps no position.
            if (it.currentMediaItem != null && it.playbackState != Player.STATE_ENDED && it.currentPosition > 0L) {
                positions.save(videoId, it.currentPosition)
            }
            // The listener is removed before release, so this view model hears nothing further
            // from the released player.
            it.removeListener(playerListener)
            it.release()
        }
        // Runs even when there is no player, so the thumbnail is always back after release.
        mutableThumbnailVisible.value = true
    }

    /**
     * A share of the video ([title] with [instructor]), with its [thumbnail] as an image when it
     * can be written for sharing.
     */
    fun createShareIntent(context: Context, title: String, instructor: String, thumbnail: Drawable?): Intent? {
        // Starts as a plain-text share and becomes an image share only when the thumbnail can be
        // written.
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.video_share_body, title, instructor))
        }
        // With an image, the type becomes image/png, and the read grant lets the receiving app
        // open the content URI.
        thumbnail?.let { shareableImage(context, it) }?.let { uri ->
            send.type = "image/png"
            send.putExtra(Intent.EXTRA_STREAM, uri)
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // A null title gives the chooser its default heading.
        return Intent.createChooser(send, null)
    }

    // The thumbnail as a PNG in the cache folder the app's file provider shares; null when it can't be written.
    private fun shareableImage(context: Context, drawable: Drawable): Uri? = runCatching {
        // toBitmap needs a positive size, so a drawable with no intrinsic size yields no image.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null
        // One file per video id, overwritten by each share of the same video.
        val file = File(File(context.cacheDir, SHARED_IMAGES).apply { mkdirs() }, "video_$videoId.png")
        file.outputStream().use { drawable.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Any failure in this block, including an authority that no provider serves, is caught by
        // runCatching and gives null.
        FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file)
    }.getOrNull()

    override fun onCleared() {
        release()
    }

    private companion object {
        const val SHARED_IMAGES = "shared-images"
        /**
         * Must equal the authority of the file provider the app declares, or no URI is produced.
         */
        const val FILE_PROVIDER_AUTHORITY = "com.weldaza.f45training.fileprovider"
    }
}

/** The ExoPlayer the screen shows, which tells whether it has been released. */
class VideoPlayer(player: ExoPlayer) : ForwardingPlayer(player) {
    /**
     * Set only by release, so getPlayer and the other methods can tell a used-up player from a
     * live one.
     */
    var isReleased = false
        private set

    override fun release() {
        // The flag is set only after the underlying release has returned.
        super.release()
        isReleased = true
    }
}
