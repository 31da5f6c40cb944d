package classscope

import N9.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.S_2
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.types.D_2

/**
 * Contributes additional functions, constructors, supertypes and nested class names to a class.
 */
interface ClassScopeContributor {

    /**
     * Contributes additional functions with the given [name] for [classDescriptor].
     */
    fun getContributedFunctions(
        name: e_2,
        classDescriptor: ClassDescriptor
    ): Collection<S_2>

    /**
     * Contributes additional constructors for a class.
     */
    fun getContributedConstructors(classDescriptor: ClassDescriptor): Collection<c_2>

    /**
     * Contributes additional supertypes for a class.
     */
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<D_2>

    /**
     * Contributes additional nested class names for a class.
     */
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<e_2>

    /**
     * No-op fallback for the [ClassScopeContributor] interface.
     */
    object EmptyClassScopeContributor : ClassScopeContributor {
        // Returns an empty list for every name and class, so this fallback never adds functions.
        override fun getContributedFunctions(
            name: e_2,
            classDescriptor: ClassDescriptor
        ): Collection<S_2> = emptyList()

        // Adds no constructors; the list is empty for any class passed in.
        override fun getContributedConstructors(classDescriptor: ClassDescriptor): Collection<c_2> =
            emptyList()

        // Adds no supertypes, whatever the class.
        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<D_2> = emptyList()

        // Adds no nested class names, so lookups through this fallback always come back empty.
        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<e_2> =
            emptyList()
    }
}
