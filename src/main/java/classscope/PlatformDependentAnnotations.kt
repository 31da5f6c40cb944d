package classscope

import N9.c_2

/**
 * Fully-Qualified Name of the `kotlin.internal.PlatformDependent` annotation.
 */
val platformDependentFqName: c_2 = c_2("kotlin.internal.PlatformDependent")
