/*
 * Appends a random one-time query parameter to a livestream URL, drawing from one SecureRandom per
 * instance, which the caller can also pass in.
 */
package com.weldaza.fma.feature.video.domain.interactor

import android.net.Uri
import java.security.SecureRandom

/**
 * The link of a livestream to open: [invoke] adds a fresh one-time value (`nonce`) to the
 * stream's URL, so every opening is its own request. A blank URL has no stream to open.
 */
class BuildUriWithNonce(private val random: SecureRandom = SecureRandom()) {

    suspend operator fun invoke(url: String): Uri {
        require(url.isNotBlank()) { "No livestream link" }
        // The 16 random bytes become 32 lowercase hex characters, two per byte; %02x pads, so 0x0a
        // gives "0a", and a negative byte prints unsigned, so -1 gives "ff".
        val nonce = ByteArray(NONCE_BYTES).also { random.nextBytes(it) }
            .joinToString("") { "%02x".format(it) }
        // buildUpon keeps the URL's existing query and appends nonce after it, encoding the value;
        // a nonce parameter already present is repeated, not replaced.
        return Uri.parse(url).buildUpon().appendQueryParameter(NONCE, nonce).build()
    }

    private companion object {
        const val NONCE = "nonce"
        const val NONCE_BYTES = 16
    }
}
