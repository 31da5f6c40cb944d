/*
 * Serializes a DoubleArray as a sequence of double elements, building on the shared
 * primitive-array serializer with Double's own element serializer.
 */
package kotlinx.serialization.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

internal object DoubleArraySerializer : PrimitiveArraySerializer<Double, DoubleArray, y_2>(Double.serializer()), KSerializer<DoubleArray> {

	override fun readElement(decoder: CompositeDecoder, index: Int, builder: y_2, checkIndex: Boolean) {
		// Decodes the double at index and passes it to the builder through e.
		builder.e(decoder.decodeDoubleElement(descriptor, index))
	}

    override fun writeContent(encoder: CompositeEncoder, content: DoubleArray, size: Int) {
        // Writes only the first size elements, each at its own index.
        for (i in 0 until size)
            encoder.encodeDoubleElement(descriptor, i, content[i])
    }

    override fun DoubleArray.toBuilder(): y_2 = y_2(this)
    /**
     * Zero elements yield a fresh empty array.
     */
    override fun emptyValue(): DoubleArray = DoubleArray(0)
    override fun DoubleArray.sizeOf(): Int = size

}
