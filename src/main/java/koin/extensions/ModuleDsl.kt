package koin.extensions

import xb.a_2

/**
 * The declaration block runs on the new module, which apply then returns.
 */
fun createModule(createdAtStart: Boolean = false, moduleDeclaration: a_2.() -> Unit)
    = a_2(createdAtStart).apply(moduleDeclaration)
