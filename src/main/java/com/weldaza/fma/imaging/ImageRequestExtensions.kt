/*
 * Static helpers, callable from Java, that each set one Glide option on a request builder. The
 * defaults use Glide's automatic disk caching and CENTER_INSIDE downsampling, which shrinks a
 * large source to fit the target but never enlarges it; a 4000x3000 source for a 400x400 target
 * decodes at about 400x300.
 */
package com.weldaza.fma.imaging

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

/**
 * Options the app's image requests share (used by [TypedImageRequestBuilder]); each returns the
 * builder Glide gives back for the option.
 */
object ImageRequestExtensions {

    /** While loading, the image shows the plain colour [resourceId]. */
    @JvmStatic
    fun <T> applyPlaceholderColor(builder: RequestBuilder<T>, context: Context, @ColorRes resourceId: Int): RequestBuilder<T> =
        builder.placeholder(ColorDrawable(ContextCompat.getColor(context, resourceId)))

    /** While loading, the image shows the drawable named [resourceName]; an unknown name leaves the builder as it is. */
    @JvmStatic
    fun <T> applyPlaceholderName(builder: RequestBuilder<T>, context: Context, resourceName: String): RequestBuilder<T> {
        // getIdentifier looks the drawable up by name at run time and returns 0 when the app's
        // package has no drawable of that name.
        val id = context.resources.getIdentifier(resourceName, "drawable", context.packageName)
        // Zero is never a valid resource id, so in that case the request keeps whatever
        // placeholder it already had.
        return if (id != 0) builder.placeholder(id) else builder
    }

    /** Caches what suits the source and decodes no larger than the view needs. */
    @JvmStatic
    fun <T> applyDefaultOptions(builder: RequestBuilder<T>): RequestBuilder<T> =
        builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).downsample(DownsampleStrategy.CENTER_INSIDE)
}
