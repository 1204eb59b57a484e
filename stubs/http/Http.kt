// Stands in for Retrofit/OkHttp's Call, Callback, CallAdapter, Response and Headers.Builder
package http

import java.util.concurrent.CompletableFuture

interface HttpCall

interface EventSource : HttpCall {
    fun enqueue(callback: SuspendCollector)
}

class EventSubscription(val source: EventSource) : CompletableFuture<Any?>()

class RawResponse(val code: Int, val message: String) {
    val isSuccessful get() = code in 200..299
}

class ResponseEnvelope(val rawResponse: RawResponse, val body: Any?)

interface ResponseAdapter : typeinfo.TypeSource {
    fun subscribe(source: EventSource): Any
}

interface SuspendCollector {
    fun onResponse(request: HttpCall, response: ResponseEnvelope)
    fun onFailure(request: HttpCall, e: Throwable)
}

class HeadersBuilder {
    val namesAndValues = java.util.ArrayList<String>()
}
