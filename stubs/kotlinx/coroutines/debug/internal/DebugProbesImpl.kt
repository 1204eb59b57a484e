// Stands in for kotlinx-coroutines' internal DebugProbesImpl (this class takes its place)
package kotlinx.coroutines.debug.internal

import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentHashMap

object DebugProbesImpl {
    @JvmField val queue = ReferenceQueue<Any>()
    @JvmField val refs: MutableSet<Reference<*>> = ConcurrentHashMap.newKeySet()

    // Drops each cleared reference until the thread is interrupted, then keeps the interrupt
    @JvmStatic
    fun runWeakRefCleaningLoop(): Any {
        try {
            while (true) refs.remove(queue.remove())
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        return Unit
    }
}
