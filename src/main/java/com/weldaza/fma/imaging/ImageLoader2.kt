/*
 * Data-binding adapter for image views. It first picks a fallback drawable. With no url it shows
 * that fallback directly; otherwise it starts a Glide request that uses the fallback as both
 * placeholder and error image, with an optional crop and decode size. Glide.with(view) ties each
 * request to the lifecycle of the view's host.
 */
package com.weldaza.fma.imaging

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.weldaza.fma.R
import kotlin.math.roundToInt

/**
 * Loads remote images into the image views of the data-binding layouts (through Glide).
 *
 * The transformation names the layouts use: "circleCrop" (round avatar), "centerCrop" (fills the
 * view) and "profileInitials" (round profile photo that falls back to the person's initials);
 * any other name loads the image as it is.
 */
object ImageLoader2 {

    const val CIRCLE_CROP = "circleCrop"
    const val CENTER_CROP = "centerCrop"
    const val PROFILE_INITIALS = "profileInitials"

    /**
     * Loads [url] into [view]. While it loads, and when it fails or there is no url, the view
     * shows [placeholder], or else (with initials given) a circle with [initials]. [sizeDp], when
     * given, is the size the image is decoded at, in dp.
     */
    @JvmStatic
    @BindingAdapter(
        value = ["imageUrl", "initials", "transformation", "placeholder", "imageSize"],
        requireAll = false
    )
    fun loadImage(
        view: ImageView,
        url: String?,
        initials: String?,
        transformation: String?,
        placeholder: Drawable?,
        sizeDp: Int?
    ) {
        // An explicit placeholder wins over initials. Initials are trimmed, and blank ones give no
        // fallback, so the view can end up empty. The avatar colours are read from app resources
        // on each bind.
        val fallback = placeholder ?: initials?.trim()?.takeIf { it.isNotEmpty() }?.let {
            InitialsDrawable(
                it,
                ContextCompat.getColor(view.context, R.color.avatar_initials_background),
                ContextCompat.getColor(view.context, R.color.avatar_initials_text)
            )
        }
        val requests = Glide.with(view)
        if (url.isNullOrBlank()) {
            // Clearing cancels any request still loading into this view, for example a recycled
            // view rebound without a url, so an earlier image cannot land over the fallback.
            requests.clear(view)
            view.setImageDrawable(fallback)
            return
        }
        var request = requests.load(url).placeholder(fallback).error(fallback)
        request = when (transformation) {
            // Both names get the same circle crop; the initials fallback depends on the initials
            // attribute, not on this name.
            CIRCLE_CROP, PROFILE_INITIALS -> request.circleCrop()
            CENTER_CROP -> request.centerCrop()
            else -> request
        }
        if (sizeDp != null && sizeDp > 0) {
            // A single override value sets both width and height in pixels: 48 dp at density 2.75
            // gives 132 px, so the image is decoded for a 132 by 132 target. A size of zero or
            // less is ignored.
            request = request.override((sizeDp * view.resources.displayMetrics.density).roundToInt())
        }
        request.into(view)
    }
}
