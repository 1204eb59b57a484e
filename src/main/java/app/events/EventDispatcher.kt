package app.events

import support.EventBus

class LinkClickEvent(val url: String)

// The app's link events, on a bus of their own
class EventDispatcher : EventBus() {
    companion object {
        private val instance = EventDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}
