/*
 * Loads spot and studio icons into ImageViews through one lazily built loader. That loader starts
 * from the app-wide Coil loader and adds SVG decoding. Both extension functions fetch it from
 * svgImageLoader, which uses double-checked locking on a volatile field, so concurrent first calls
 * still build only one loader.
 */
package com.mindbodyonline.pickaspot.ui.coil

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.imageLoader
import coil.load

// Image loading for views that show spot and studio icons, which come as SVG or as bitmaps.
// Both helpers show the placeholder while loading, on failure and when there is no url.

@Volatile
private var svgLoader: ImageLoader? = null
private val svgLoaderLock = Any()

/** Coil's app-wide loader with an SVG decoder added; built once and shared. */
private fun svgImageLoader(context: Context): ImageLoader =
    svgLoader ?: synchronized(svgLoaderLock) {
        // The second check stops a thread that waited on the lock from building and storing a
        // second loader.
        svgLoader ?: context.applicationContext.imageLoader.newBuilder()
            .components { add(SvgDecoder.Factory()) }
            .build()
            .also { svgLoader = it }
    }

/** Loads an icon that may be SVG or a bitmap; the decoder is picked from the downloaded data. */
fun ImageView.loadImage(url: String?, placeholder: Drawable?) {
    load(url, svgImageLoader(context)) {
        placeholder(placeholder)
        error(placeholder)
        fallback(placeholder)
    }
}

/** Loads an icon that is known to be SVG, decoding it as SVG whatever the server's content type. */
fun ImageView.loadSvg(url: String?, placeholder: Drawable?) {
    load(url, svgImageLoader(context)) {
        // Forcing the decoder skips Coil's choice based on the data, so an SVG sent under another
        // content type still decodes as SVG.
        decoderFactory(SvgDecoder.Factory())
        placeholder(placeholder)
        error(placeholder)
        fallback(placeholder)
    }
}
