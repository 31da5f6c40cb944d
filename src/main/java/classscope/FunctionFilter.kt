package classscope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

/**
 * Filters functions declared in a class.
 */
interface FunctionFilter {

    /**
     * Whether the given [functionDescriptor] declared in [classDescriptor] is included.
     */
    fun isFunctionIncluded(
        classDescriptor: ClassDescriptor,
        functionDescriptor: SimpleFunctionDescriptor
    ): Boolean

    /**
     * Allows all declarations effectively disabling the filtering.
     */
    object AllowAllFilter : FunctionFilter {
        /**
         * Always true, so no function is ever removed.
         */
        override fun isFunctionIncluded(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ) = true
    }

    /**
     * Removes functions with the @PlatformDependent annotation.
     */
    object ExcludePlatformDependentFilter : FunctionFilter {
        /**
         * Negates the annotation check against platformDependentFqName, so a function is kept only
         * when that check returns false.
         */
        override fun isFunctionIncluded(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ) = !functionDescriptor.annotations.hasAnnotation(platformDependentFqName)
    }
}
