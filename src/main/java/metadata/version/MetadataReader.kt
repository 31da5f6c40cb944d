/*
 * Reads a version header from a stream, then parses the rest as a metadata package fragment, but
 * only when that version is compatible with the current one; otherwise the fragment is null.
 */
package metadata.version

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite

fun readPackageFragment(stream: InputStream): Pair<ProtoBuf.PackageFragment?, MetadataVersion> {
    val input = stream.use {
        // This must run first, because it consumes the header so that parseFrom starts at the
        // fragment bytes.
        val version = MetadataVersion.read(stream)
        val packageFragment = if (version.isCompatible()) {
            val extensionRegistryLite = ExtensionRegistryLite.newInstance()
            BuiltInsProtoBuf.registerAllExtensions(extensionRegistryLite)
            val parsedValue = ProtoBuf.PackageFragment.parseFrom(
                stream,
                extensionRegistryLite
            )
            parsedValue
        } else {
            null
        }
        packageFragment to version
    }
    return input
}
