package com.weldaza.fma.core.domain

/**
 * Whether a class streams, and through what: the business's own livestream
 * ([LorrenorLivestream]), another service ([OtherLivestream]), or not at all ([NoLivestream]).
 */
sealed class LivestreamSource {
    object NoLivestream : LivestreamSource()

    data class LorrenorLivestream(val livestreamUrl: String) : LivestreamSource()

    data class OtherLivestream(val url: String) : LivestreamSource()
}
