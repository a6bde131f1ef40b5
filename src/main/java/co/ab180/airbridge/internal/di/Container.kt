/*
 * Wraps a registry that holds loaded modules and resolves instances by class, with reified
 * shortcuts over the class-based lookups. Modules can be loaded, unloaded or dropped, and close
 * hands shutdown to the registry.
 */
package co.ab180.airbridge.internal.di

import java.io.Closeable

internal class Container : Closeable {

    @PublishedApi
    internal val registry = Registry()

    fun <T> getAll(clazz: Class<T>): List<T> = registry.getAll(clazz)

    inline fun <reified T : Any> getAllInstances(): List<T> {
        return getAll(T::class.java)
    }

    /**
     * Any exception raised by get, including one thrown by a factory, is swallowed here and turns
     * into null.
     */
    fun <T> tryGet(clazz: Class<T>): T? = runCatching { get(clazz) }.getOrNull()

    inline fun <reified T : Any> tryGetInstance(): T? {
        return tryGet(T::class.java)
    }

    fun <T> get(clazz: Class<T>): T = registry.get(clazz)

    inline fun <reified T : Any> getInstance(): T {
        return get(T::class.java)
    }

    fun dropModule(module: Module) = registry.dropModules(listOf(module))

    /**
     * Routed through unloadModules, while dropModule calls the registry directly.
     */
    fun unloadModule(module: Module) = unloadModules(listOf(module))

    fun loadModules(modules: List<Module>) = registry.loadModules(modules)

    fun unloadModules(modules: List<Module>) = registry.unloadModules(modules)

    fun dropModules(modules: List<Module>) = registry.dropModules(modules)

    override fun close() {
        registry.close()
    }
}
