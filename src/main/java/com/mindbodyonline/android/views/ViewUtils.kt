package com.mindbodyonline.android.views

import android.content.Context
import kotlin.math.roundToInt

/** Measures of views. */
object ViewUtils {

    /** [dp] density-independent pixels in pixels on [context]'s screen. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int =
        (dp * (context?.resources?.displayMetrics?.density ?: 1f)).roundToInt()
}
