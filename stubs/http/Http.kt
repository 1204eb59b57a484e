// Stands in for Retrofit's cancellable CompletableFuture call adapter result and OkHttp's Headers.Builder
package http

import java.util.concurrent.CompletableFuture

class EventSubscription(val call: retrofit2.Call<Any?>) : CompletableFuture<Any?>()

class HeadersBuilder {
    val namesAndValues = java.util.ArrayList<String>()
}
