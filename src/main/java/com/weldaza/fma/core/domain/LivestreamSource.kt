/*
 * Tells a class's stream source apart as a Parcelable sealed type, so it can travel in a bundle.
 * Only the two livestream kinds carry a url.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Whether a class streams, and through what: the business's own livestream
 * ([LorrenorLivestream]), another service ([OtherLivestream]), or not at all ([NoLivestream]).
 */
sealed class LivestreamSource : Parcelable {
    @Parcelize
    object NoLivestream : LivestreamSource()

    @Parcelize
    data class LorrenorLivestream(val livestreamUrl: String) : LivestreamSource()

    @Parcelize
    data class OtherLivestream(val url: String) : LivestreamSource()
}
