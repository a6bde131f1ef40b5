/*
 * Adds alias type names to a definition, so lookups by those class names also match it.
 */
package co.ab180.airbridge.internal.di

import kotlin.reflect.KClass

internal inline fun <reified T : Any> BeanDefinition<*>.bind() = bindType(T::class)

/**
 * Stores the Java class name, the same form that matches compares against.
 */
internal fun <T> BeanDefinition<T>.bindType(type: KClass<*>) = apply {
    secondaryTypes.add(type.java.name)
}

internal fun BeanDefinition<*>.bindTypes(types: Array<KClass<*>>) = apply {
    secondaryTypes.addAll(types.map { it.java.name })
}
