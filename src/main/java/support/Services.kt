package support

import androidx.fragment.app.Fragment
import app.ads.util.BaseResult
import java.util.concurrent.CopyOnWriteArrayList

object Services {
    private val eventBus = EventBus()

    @JvmStatic
    fun getEventBus() = eventBus

    // The entry point from the application of the owning fragment
    @JvmStatic
    fun getEntryPoint(entryPoint: Class<*>, owner: Any): Any =
        BaseResult.getEntryPoint((owner as Fragment).requireContext(), entryPoint)
}

// Hands each posted event to every registered listener, synchronously
open class EventBus {
    private val listeners = CopyOnWriteArrayList<(Any) -> Unit>()

    fun post(event: Any) {
        for (listener in listeners) listener(event)
    }

    fun register(listener: (Any) -> Unit) {
        listeners += listener
    }

    fun unregister(listener: (Any) -> Unit) {
        listeners -= listener
    }
}
