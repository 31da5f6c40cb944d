package classscope

import N9.b
import N9.c_2
import N9.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

/**
 * Provides class descriptors by class id or by package.
 */
interface ClassDescriptorProvider {

    /**
     * Whether [name] in package [packageFqName] is allowed.
     */
    fun isNameAllowed(packageFqName: c_2, name: e_2): Boolean

    /**
     * Returns the class for the given [classId] or `null` if one is not found.
     */
    fun getClassDescriptor(classId: b): ClassDescriptor?

    /**
     * Returns the classes in package [packageFqName].
     */
    fun getClassDescriptors(packageFqName: c_2): Collection<ClassDescriptor>
}
