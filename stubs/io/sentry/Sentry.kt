// Stands in for Sentry's renamed internals: its executor service, JSON object reader and a wrapped source
package io.sentry

import android.util.JsonReader
import android.util.JsonToken
import java.io.Reader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

// The executor service
class O_2(private val executor: ExecutorService) {
    fun submit(task: Runnable): Future<*> = executor.submit(task)
}

// The JSON object reader
class y0_2(reader: Reader) {
    private val json = JsonReader(reader).apply { isLenient = true }

    fun nextInt() = json.nextInt()

    // null for a JSON null, else the deserializer's value
    fun u(logger: ILogger, deserializer: io.sentry.clientreport.e): Any? =
        if (json.peek() == JsonToken.NULL) json.nextNull().let { null } else deserializer.deserialize(this, logger)
}

class k1_2(@JvmField val c: Any?)
