package classscope

import kotlin.reflect.jvm.internal.impl.name.FqName

/**
 * Fully-Qualified Name of the `kotlin.internal.PlatformDependent` annotation.
 */
val platformDependentFqName: FqName = FqName("kotlin.internal.PlatformDependent")
