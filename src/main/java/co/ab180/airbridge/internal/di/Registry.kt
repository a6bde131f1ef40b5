package co.ab180.airbridge.internal.di

import java.io.Closeable

/**
 * Holds the definitions of every loaded module, in load order; a type resolves to the first
 * definition that matches it, each definition keeping its one instance.
 */
internal class Registry : Closeable {

    private val definitions = mutableListOf<BeanDefinition<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(clazz: Class<T>): T = definitions.firstOrNull { it.matches(clazz.name) }?.getOrCreate() as T?
        ?: throw IllegalStateException("No definition found for ${clazz.name}")

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getAll(clazz: Class<T>): List<T> =
        definitions.filter { it.matches(clazz.name) }.map { it.getOrCreate() as T }

    @Synchronized
    fun loadModules(modules: List<Module>) {
        modules.forEach { definitions += it.definitions }
    }

    @Synchronized
    fun unloadModules(modules: List<Module>) {
        dropModules(modules)
        modules.forEach { definitions -= it.definitions }
    }

    fun dropModules(modules: List<Module>) {
        modules.forEach { it.close() }
    }

    @Synchronized
    override fun close() {
        definitions.forEach { it.close() }
        definitions.clear()
    }
}
