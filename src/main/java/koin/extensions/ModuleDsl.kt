/*
 * Builds a Koin module by applying the declaration block to a new Module.
 */
package koin.extensions

import org.koin.core.module.Module

fun createModule(createdAtStart: Boolean = false, moduleDeclaration: Module.() -> Unit)
    = Module(createdAtStart).apply(moduleDeclaration)
