// Stands in for work-runtime internals: the processor's end-of-work callback, the work manager's requests and the work updater
package androidx.work.impl

import androidx.work.WorkRequest
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID

class WorkerWrapper(@JvmField val workSpecId: String)

class Processor(@JvmField val onExecuted: (WorkerWrapper, Boolean) -> Unit) {
    companion object {
        // A worker whose future failed is rescheduled
        @JvmStatic
        fun c(processor: Processor, future: ListenableFuture<*>, wrapper: WorkerWrapper) =
            processor.onExecuted(wrapper, try { future.get() as Boolean } catch (e: Exception) { true })
    }
}

class WorkManagerImpl {
    @JvmField val work = HashMap<UUID, WorkRequest>()
}

object WorkerUpdater {
    // Replaces the enqueued request of the same id and completes the future with the one replaced
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun b(future: SettableFuture<*>, workManager: WorkManagerImpl, request: WorkRequest) {
        try {
            (future as SettableFuture<Any?>).set(workManager.work.replace(request.id, request)
                ?: throw IllegalArgumentException("Worker with ${request.id} doesn't exist"))
        } catch (t: Throwable) {
            future.setException(t)
        }
    }
}
