package app.events

import java.util.concurrent.CopyOnWriteArrayList

class LinkClickEvent(val url: String)

class EventDispatcher {
    private val listeners = CopyOnWriteArrayList<(Any) -> Unit>()

    fun register(listener: (Any) -> Unit) {
        listeners += listener
    }

    fun unregister(listener: (Any) -> Unit) {
        listeners -= listener
    }

    // Every registered listener gets the event on the posting thread.
    fun post(event: Any) {
        listeners.forEach { it(event) }
    }

    companion object {
        private val instance = EventDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}
