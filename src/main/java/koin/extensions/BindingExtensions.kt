/*
 * Adds one more bound type to a Koin definition and indexes it in the module, so the definition
 * can also be resolved by that class.
 */
package koin.extensions

import kotlin.reflect.KClass
import org.koin.core.definition.indexKey
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module

infix fun Pair<Module, InstanceFactory<*>>.bindWithClass(clazz: KClass<*>): Pair<Module, InstanceFactory<*>> {
    this.second.beanDefinition.secondaryTypes =
        this.second.beanDefinition.secondaryTypes + clazz

    val bindKey = indexKey(clazz, this.second.beanDefinition.qualifier, this.second.beanDefinition.scopeQualifier)
    // The true argument lets this mapping replace one already saved under the same key.
    this.first.saveMapping(bindKey, this.second, true)

    return this
}
