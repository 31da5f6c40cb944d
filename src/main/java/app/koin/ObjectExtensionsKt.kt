package app.koin

import koinext.ClassNameResolver
import koinqualifier.TypeReference

/**
 * An extension function to generate a debug string that includes the resolved
 * class name and the object's hashcode.
 */
fun <T : Any> T.toDebugString(): String {
    val clazz = this::class
    // The hashCode is included so that two instances of the same class give different strings.
    return "${ClassNameResolver.resolve(clazz)}@${hashCode()}"
}

/**
 * Uses the runtime class, so a subtype yields its own reference and not the static type's.
 */
fun <T : Any> T.toClassReference() = TypeReference(this::class)
