// Stands in for kotlinx.coroutines' dispose-on-completion handler
package handlers

class CompletionHandler(val handle: jobs.CollectorHandle, val kind: Int) {
    fun invoke() {
        handle.isDisposed = true
    }
}
