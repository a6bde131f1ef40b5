/*
 * Collects bean definitions declared with define, keyed by their reified class.
 */
package co.ab180.airbridge.internal.di

import java.io.Closeable

internal class Module : Closeable {

    internal val definitions = hashSetOf<BeanDefinition<*>>()

    inline fun <reified T : Any> define(noinline definition: () -> T): BeanDefinition<T> {
        return BeanDefinition(T::class.java, definition).also {
            definitions += it
        }
    }

    inline fun <reified T : Any> get(): T {
        // Resolves from the global container, not from this module's own definitions.
        return GlobalHolder.container.getInstance()
    }

    /**
     * Clears each cached instance; definitions stay registered and can rebuild.
     */
    override fun close() {
        definitions.forEach {
            it.close()
        }
    }
}
