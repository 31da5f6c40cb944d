/*
 * Loads a drawable through AppCompatResources and mutates it, so its state is no longer shared
 * with other copies loaded from the same resource. It then wraps it with DrawableCompat and tints
 * it with a colour resource. A missing drawable gives null.
 */
package com.weldaza.fma.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class DrawableHelper {

    /** [drawableRes] tinted with [colorRes]; the tint does not reach other users of the drawable. */
    fun getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable? {
        val drawable = AppCompatResources.getDrawable(context, drawableRes)?.mutate() ?: return null
        return DrawableCompat.wrap(drawable).also { DrawableCompat.setTint(it, ContextCompat.getColor(context, colorRes)) }
    }
}
