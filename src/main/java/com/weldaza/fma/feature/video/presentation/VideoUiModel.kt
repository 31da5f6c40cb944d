/*
 * Holds the plain values the video detail panel binds, already turned into text.
 */
package com.weldaza.fma.feature.video.presentation

import androidx.annotation.ColorInt

/**
 * The texts of a video's detail panel, top to bottom: its category, its title (a [Label] whose
 * icons take the label's tint), its teacher and its length.
 */
data class VideoUiModel(
    val firstText: String,
    val secondLabel: Label,
    val thirdText: String,
    val fourthText: String,
) {
    data class Label(val text: String, @ColorInt val tint: Int)
}
