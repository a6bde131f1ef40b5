/*
 * Tests the dependency container's binding, lazy single creation, load order, global injection,
 * and dropping, unloading and closing. The @After step puts an empty container back in
 * GlobalHolder so no test sees another's global.
 */
package co.ab180.airbridge.internal.di

import org.junit.After
import org.junit.Assert.*
import org.junit.Test

class ContainerTest {
    interface A
    interface B
    class Impl : A, B
    class Other : A
    class Box(val a: A)
    private fun build(vararg m: Module) = ContainerBuilder.create().withModuleArray(*m).container
    val ise = IllegalStateException::class.java

    @After fun reset() { GlobalHolder.container = Container() }

    @Test fun resolvesBySecondaryTypesWithOneInstancePerDefinition() {
        var made = 0
        val c = ContainerBuilder.create().withModule(Module().apply {
            // made counts factory runs; one run serves Impl, A and B alike.
            define { made++; Impl() }.bind<A>().bindTypes(arrayOf(B::class))
            define<Other> { error("x") }
        }).container
        val i = c.getInstance<Impl>()
        assertSame(i, c.get(A::class.java)); assertSame(i, c.get(B::class.java))
        assertEquals(1, made)
        // tryGet returns null both for Box, which has no definition, and for Other, whose factory
        // throws; get throws IllegalStateException for the undefined one.
        assertNull(c.tryGet(Box::class.java)); assertNull(c.tryGetInstance<Other>())
        assertThrows(ise) { c.get(Box::class.java) }
    }

    @Test fun getAllListsMatchesInLoadOrderAndGetTakesFirst() {
        var made = 0
        val c = build(Module().apply { define { Other() }.bind<A>() })
        c.loadModules(listOf(Module().apply { define { made++; Impl() }.bind<A>() }))
        val first = c.get(A::class.java)
        // get(A) takes Other from the first-loaded module without running Impl's factory;
        // getAllInstances then builds Impl and lists both in load order.
        assertEquals(0, made)
        val all = c.getAllInstances<A>()
        assertEquals(listOf(Other::class, Impl::class), all.map { it::class })
        assertSame(all[0], first)
    }

    @Test fun injectResolvesLazilyAndModuleGetAtOnceFromGlobal() {
        val lazyA = GlobalContainer.inject(A::class.java)
        // Module.get looks up the global container at once and finds no A, whereas inject deferred
        // its lookup until lazyA.value, after g was installed.
        assertThrows(ise) { Module().get<A>() }
        val g = ContainerBuilder.create().withModules(listOf(Module().apply { define { Impl() }.bind<A>() })).container
        GlobalHolder.container = g
        assertSame(g.get(A::class.java), lazyA.value)
        assertSame(lazyA.value, build(Module().apply { define { Box(get()) } }).getInstance<Box>().a)
    }

    @Test fun dropRebuildsUnloadForgetsCloseClearsAll() {
        val m = Module().apply { define { Impl() } }
        val o = Module().apply { define { Other() } }
        val c = build(m, o)
        val i = c.getInstance<Impl>(); val x = c.getInstance<Other>()
        c.dropModule(m)
        // dropModule discards only the created instance, so Impl is built again; unloadModules
        // removes the definition, close leaves nothing to resolve, and reloading o makes a new
        // Other.
        assertNotSame(i, c.getInstance<Impl>()); assertSame(x, c.getInstance<Other>())
        c.unloadModules(listOf(m))
        assertNull(c.tryGetInstance<Impl>()); assertSame(x, c.getInstance<Other>())
        c.close()
        assertNull(c.tryGetInstance<Other>())
        c.loadModules(listOf(o))
        assertNotSame(x, c.getInstance<Other>())
    }
}
