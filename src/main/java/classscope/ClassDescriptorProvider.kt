package classscope

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

/**
 * Provides class descriptors by class id or by package.
 */
interface ClassDescriptorProvider {

    /**
     * Whether [name] in package [packageFqName] is allowed.
     */
    fun isNameAllowed(packageFqName: FqName, name: Name): Boolean

    /**
     * Returns the class for the given [classId] or `null` if one is not found.
     */
    fun getClassDescriptor(classId: ClassId): ClassDescriptor?

    /**
     * Returns the classes in package [packageFqName].
     */
    fun getClassDescriptors(packageFqName: FqName): Collection<ClassDescriptor>
}
