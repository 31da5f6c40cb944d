/*
 * Animates a placeholder's opacity forever with an infinite transition. The block keeps pulsing
 * for as long as it stays in composition, and its size and placement come entirely from the
 * caller.
 */
package com.weldaza.fma.core.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import com.weldaza.fma.core.compose.theme.AppColors

/**
 * A loading placeholder: a block of [color] in [shape] whose opacity pulses while the real content
 * loads. The size comes from [modifier].
 */
@Composable
fun Shimmer(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = AppColors.shimmerColor,
) {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The opacity fades from 1 to 0.4 over 800 ms and then back, so one full pulse takes 1.6
    // seconds.
    val alpha by transition.animateFloat(
        initialValue = 1f,
        targetValue = 0.4f,
        animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing), RepeatMode.Reverse),
        label = "shimmerAlpha"
    )
    // Alpha is applied before background, so the fade covers the fill. With no size in the
    // modifier, the empty Box measures to zero and shows nothing.
    Box(modifier = modifier.alpha(alpha).background(color, shape))
}
