/*
 * Gives static access to the container held by GlobalHolder, either resolved at once or deferred.
 */
package co.ab180.airbridge.internal.di

internal object GlobalContainer {
    private val container: Container
        get() = GlobalHolder.container

    @JvmStatic
    fun <T> inject(clazz: Class<T>): Lazy<T> {
        // Nothing is looked up until first access, and that result is cached.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            container.get(clazz)
        }
    }

    fun <T> get(clazz: Class<T>): T = container.get(clazz)
}
