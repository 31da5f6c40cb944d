package classscope

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Contributes additional functions, constructors, supertypes and nested class names to a class.
 */
interface ClassScopeContributor {

    /**
     * Contributes additional functions with the given [name] for [classDescriptor].
     */
    fun getContributedFunctions(
        name: Name,
        classDescriptor: ClassDescriptor
    ): Collection<SimpleFunctionDescriptor>

    /**
     * Contributes additional constructors for a class.
     */
    fun getContributedConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>

    /**
     * Contributes additional supertypes for a class.
     */
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType>

    /**
     * Contributes additional nested class names for a class.
     */
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * No-op fallback for the [ClassScopeContributor] interface.
     */
    object EmptyClassScopeContributor : ClassScopeContributor {
        // Returns an empty list for every name and class, so this fallback never adds functions.
        override fun getContributedFunctions(
            name: Name,
            classDescriptor: ClassDescriptor
        ): Collection<SimpleFunctionDescriptor> = emptyList()

        // Adds no constructors; the list is empty for any class passed in.
        override fun getContributedConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor> =
            emptyList()

        // Adds no supertypes, whatever the class.
        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType> = emptyList()

        // Adds no nested class names, so lookups through this fallback always come back empty.
        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> =
            emptyList()
    }
}
