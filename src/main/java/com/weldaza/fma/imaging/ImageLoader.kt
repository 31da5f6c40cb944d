/*
 * Thin entry point over Glide. Each with() picks the Glide RequestManager for a lifecycle owner
 * and pairs it with a context, and Requests.load starts a drawable request wrapped in
 * TypedImageRequestBuilder. The fragment overload calls requireContext, so it throws when the
 * fragment is not attached.
 */
package com.weldaza.fma.imaging

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Starts image requests (through Glide) that are bound to a fragment's or a context's lifecycle
 * and build as [TypedImageRequestBuilder]s.
 */
object ImageLoader {

    /** Requests that stop with [fragment]. */
    @JvmStatic
    fun with(fragment: Fragment): Requests = Requests(Glide.with(fragment), fragment.requireContext())

    /** Requests that stop with [context]'s activity, or live with the app for other contexts. */
    @JvmStatic
    fun with(context: Context): Requests = Requests(Glide.with(context), context)

    /**
     * The internal constructor means code outside this module can reach Requests only through
     * with(). The context is kept to reach the Glide instance and resources when a load starts.
     */
    class Requests internal constructor(
        private val requestManager: RequestManager,
        private val context: Context,
    ) {
        /** Loads the image at [url] as a drawable. */
        fun load(url: String?): TypedImageRequestBuilder<Drawable> =
            TypedImageRequestBuilder(Glide.get(context), requestManager, Drawable::class.java, context).load(url)
    }
}
