// Stands in for kotlinx.coroutines' job completion plumbing (job, disposable handle, handle factory)
package jobs

import handlers.CompletionHandler

interface HandleFactory {
    fun wrapCollector(collector: Collector): Any
}

class Collector {
    private val handlers = ArrayList<CompletionHandler>()
    var isCompleted = false

    fun onCompletion(handler: CompletionHandler) {
        if (isCompleted) handler.invoke() else handlers.add(handler)
    }

    fun complete() {
        isCompleted = true
        handlers.forEach { it.invoke() }
        handlers.clear()
    }
}

class CollectorHandle(val collector: Collector) {
    var isDisposed = false
}
