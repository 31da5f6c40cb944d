/*
 * Metadata version stored in a stream as an int count followed by that many ints, and checked
 * against CURRENT.
 */
package metadata.version

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion
import java.io.DataInputStream
import java.io.InputStream

class MetadataVersion(vararg numbers: Int) : BinaryVersion(*numbers) {

    fun isCompatible(): Boolean = isCompatibleTo(CURRENT)

    companion object {

        @JvmField
        val CURRENT = MetadataVersion(1, 0, 7)

        @JvmField
        val INVALID = MetadataVersion()

        fun read(stream: InputStream): MetadataVersion {
            val input = DataInputStream(stream)
            val size = input.readInt()
            // A count of zero gives an empty version like INVALID, and a negative count also
            // yields no numbers because the range is empty.
            val array = (1..size).map { input.readInt() }.toIntArray()
            return MetadataVersion(*array)
        }
    }
}
