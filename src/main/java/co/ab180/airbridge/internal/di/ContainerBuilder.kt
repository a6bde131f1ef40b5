/*
 * Builds a container step by step, loading modules as each withModule call arrives and returning
 * the builder for chaining. Only create can make one.
 */
package co.ab180.airbridge.internal.di

internal class ContainerBuilder private constructor() {

    internal val container: Container = Container()

    fun withModule(module: Module): ContainerBuilder {
        return withModules(listOf(module))
    }

    fun withModules(modules: List<Module>): ContainerBuilder {
        container.loadModules(modules)
        return this
    }

    fun withModuleArray(vararg modules: Module): ContainerBuilder {
        return withModules(modules.toList())
    }

    /**
     * Resolves from modules loaded so far, so call it after the withModule steps that define the
     * type.
     */
    inline fun <reified T : Any> get(): T = container.get(T::class.java)

    companion object {
        @JvmStatic
        fun create() = ContainerBuilder()
    }
}
