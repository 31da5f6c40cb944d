package util

import android.util.DisplayMetrics
import kotlin.math.roundToInt

/** [dp] density-independent pixels in pixels of this display, rounded. */
fun DisplayMetrics.px(dp: Int): Int = (dp * density).roundToInt()
