package classscope

import N9.b
import kotlin.reflect.jvm.internal.impl.types.J_2

/**
 * Transforms types computed for a class.
 */
interface TypeTransformer {
    /**
     * Returns the type to use for the [computedType] computed for class [classId].
     */
    fun transformType(classId: b, computedType: J_2): J_2

    /**
     * No-op implementation of the [TypeTransformer].
     */
    object IdentityTypeTransformer : TypeTransformer {
        /**
         * Returns computedType unchanged; classId is ignored.
         */
        override fun transformType(classId: b, computedType: J_2) = computedType
    }
}
