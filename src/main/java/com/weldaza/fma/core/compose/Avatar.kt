/*
 * Draws a circular avatar from one of two sources. One is a picture that falls back to a person
 * icon; the other is initials that a picture may cover once it loads. Avatar switches on the
 * sealed source, sizes a box and clips it to a circle, then fills it with the source's colors or,
 * when none are given, the theme's avatar colors.
 */
package com.weldaza.fma.core.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weldaza.fma.core.compose.theme.AppColors

/** What an [Avatar] shows. */
sealed class AvatarSource {
    /** The picture at [imageUrl]; a person icon while there is none. */
    data class AvatarModel(val imageUrl: String?, val size: Dp = DefaultAvatarSize) : AvatarSource()

    /** The [initials] on a colored circle, covered by the picture at [imageUrl] when there is one. */
    data class Initials(
        val initials: String,
        val imageUrl: String? = null,
        val size: Dp = DefaultAvatarSize,
        val backgroundColor: Color? = null,
        val textColor: Color? = null,
    ) : AvatarSource()
}

/**
 * Both sources use 40dp unless they are given another size.
 */
private val DefaultAvatarSize = 40.dp

/** A round user or staff picture. */
@Composable
fun Avatar(source: AvatarSource, modifier: Modifier = Modifier) {
    when (source) {
        is AvatarSource.AvatarModel -> Box(
            modifier = modifier.size(source.size).clip(CircleShape).background(AppColors.avatarBackground),
            contentAlignment = Alignment.Center
        ) {
            // A blank url counts as missing, so an empty string shows the icon instead of
            // attempting a load.
            if (source.imageUrl.isNullOrBlank()) {
                Icon(Icons.Filled.Person, contentDescription = null, tint = AppColors.avatarForeground)
            } else {
                // Crop fills the circle without distortion, and the box's clip rounds the corners.
                // The image takes a fresh Modifier rather than the caller's, so outer padding or
                // click handling applies only once, to the box.
                AsyncImage(
                    model = source.imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(source.size)
                )
            }
        }

        is AvatarSource.Initials -> Box(
            modifier = modifier
                .size(source.size)
                .clip(CircleShape)
                .background(source.backgroundColor ?: AppColors.avatarBackground),
            contentAlignment = Alignment.Center
        ) {
            // The initials are drawn first, so the image, stacked later in the Box, covers them.
            // While the image loads, or if it fails, the initials stay visible.
            Text(
                text = source.initials,
                color = source.textColor ?: AppColors.avatarForeground,
                style = MaterialTheme.typography.caption
            )
            // The image layer is added only for a non-blank url.
            if (!source.imageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = source.imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(source.size)
                )
            }
        }
    }
}
