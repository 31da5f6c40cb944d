package imaging

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** The request options the app's image loads use. */
object ImageRequestOptions {

    /** Cached as Glide picks, and drawn fitting the view. */
    @JvmStatic
    fun defaultOptions(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter()

    /** As [defaultOptions], cropped to a circle (avatars). */
    @JvmStatic
    fun circleCrop(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).circleCrop()
}
