/*
 * Tints a button's background through ViewCompat with a one-colour ColorStateList, so pressed,
 * disabled and every other state show the same colour.
 */
package com.weldaza.fma.util

import android.content.res.ColorStateList
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat

/** Colours buttons in one colour. */
object ButtonTinter {

    /** Tints [button]'s background with [color] in every state. */
    @JvmStatic
    fun tint(button: Button, @ColorInt color: Int) {
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color))
    }
}
