/*
 * Serializes a Duration as a primitive long of whole seconds, so a round trip drops any sub-second
 * part.
 */
package app.serialization

import androidx.annotation.RestrictTo
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object DurationInSecondsSerializer : KSerializer<Duration>{
    override val descriptor = PrimitiveSerialDescriptor("DurationInSeconds", PrimitiveKind.LONG)

    fun decodeDuration(decoder: Decoder): Duration {
        return decoder.decodeLong().toDuration(DurationUnit.SECONDS)
    }

    fun encodeDuration(encoder: Encoder, value: Duration) {
        // inWholeSeconds rounds toward zero. For example, 1.9 seconds encodes as 1 and decodes
        // back as exactly 1 second.
        encoder.encodeLong(value.inWholeSeconds)
    }

    /**
     * Both overrides only delegate to the public helpers, which can also be called directly with a
     * decoder or encoder.
     */
    override fun deserialize(decoder: Decoder) = decodeDuration(decoder)
    override fun serialize(encoder: Encoder, value: Duration) = encodeDuration(encoder, value)
}
