package com.weldaza.fma.core.domain

import video.DifficultyLevel

/**
 * An on-demand video a gym offers.
 */
data class NewVideo(
    val videoUrl: String,
    val imageUrl: String?,
    val difficulty: DifficultyLevel,
    val title: String,
    val instructorName: String,
    val category: String,
    val durationInSeconds: Long,
)
