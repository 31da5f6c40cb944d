/*
 * Stores one playback position per video id in private SharedPreferences. get treats a 0 or a
 * missing entry as no position, save writes asynchronously through apply, and clear removes the
 * entry.
 */
package com.weldaza.fma.feature.video.data

import android.content.Context

/**
 * Where each video was left (ms from its start), kept on the device so the player can offer to
 * resume it; a video watched to its end, or never watched, has no position.
 */
class VideoPlaybackPositions(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** The position [videoId] was left at, or null when it has none. */
    fun get(videoId: String): Long? =
        preferences.getLong(videoId, NO_POSITION).takeIf { it > 0L }

    fun save(videoId: String, positionMs: Long) {
        preferences.edit().putLong(videoId, positionMs).apply()
    }

    fun clear(videoId: String) {
        preferences.edit().remove(videoId).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "video_playback_positions"
        const val NO_POSITION = 0L
    }
}
