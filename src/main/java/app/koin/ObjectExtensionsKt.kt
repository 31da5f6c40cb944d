package app.koin

import org.koin.core.qualifier.TypeQualifier
import org.koin.ext.getFullName

/**
 * An extension function to generate a debug string that includes the resolved
 * class name and the object's hashcode.
 */
fun <T : Any> T.toDebugString(): String {
    val clazz = this::class
    // The hashCode is included so that two instances of the same class give different strings.
    return "${clazz.getFullName()}@${hashCode()}"
}

/**
 * Uses the runtime class, so a subtype yields its own reference and not the static type's.
 */
fun <T : Any> T.toClassReference() = TypeQualifier(this::class)
