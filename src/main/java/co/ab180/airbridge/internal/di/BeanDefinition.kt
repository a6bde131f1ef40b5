/*
 * Holds one lazily built instance per definition, creating it from the factory on first request
 * and matched by the type's name or any added alias name.
 */
package co.ab180.airbridge.internal.di

import java.io.Closeable

internal class BeanDefinition<T>(
    private val type: Class<*>,
    private val factory: () -> T,
    private val name: String = type.name,
    internal val secondaryTypes: HashSet<String> = hashSetOf()
) : Closeable {

    private var instance: T? = null

    fun matches(name: String): Boolean {
        return this.name == name || secondaryTypes.contains(name)
    }

    @Suppress("UNCHECKED_CAST")
    fun getOrCreate(): T {
        // Locking on the factory means concurrent first calls create a single instance; close
        // clears it, so a later call builds a new one.
        synchronized(factory) {
            if (instance == null) {
                instance = factory.invoke()
            }
        }
        return instance as T
    }

    override fun close() {
        this.instance = null
    }
}
