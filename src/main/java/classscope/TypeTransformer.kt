package classscope

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.SimpleType

/**
 * Transforms types computed for a class.
 */
interface TypeTransformer {
    /**
     * Returns the type to use for the [computedType] computed for class [classId].
     */
    fun transformType(classId: ClassId, computedType: SimpleType): SimpleType

    /**
     * No-op implementation of the [TypeTransformer].
     */
    object IdentityTypeTransformer : TypeTransformer {
        /**
         * Returns computedType unchanged; classId is ignored.
         */
        override fun transformType(classId: ClassId, computedType: SimpleType) = computedType
    }
}
