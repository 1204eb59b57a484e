// Stands in for Sentry's logger, options and JSON types and its executor, object reader and client-report internals
package io.sentry

import android.util.JsonReader
import android.util.JsonToken
import java.io.Reader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

enum class SentryLevel { DEBUG, INFO, WARNING, ERROR, FATAL }

fun interface ILogger {
    fun log(level: SentryLevel, message: String, throwable: Throwable?)
}

fun interface JsonDeserializer<T> {
    fun deserialize(reader: y0_2, logger: ILogger): T
}

class SentryOptions(private val logger: ILogger, private val shutdownTimeoutMillis: Long = 2000) {
    fun getLogger() = logger
    fun getShutdownTimeoutMillis() = shutdownTimeoutMillis
}

// The executor service
class O_2(private val executor: ExecutorService) {
    fun submit(task: Runnable): Future<*> = executor.submit(task)
}

// The JSON object reader
class y0_2(reader: Reader) {
    private val json = JsonReader(reader).apply { isLenient = true }

    fun nextInt() = json.nextInt()

    // null for a JSON null, else the deserializer's value
    fun u(logger: ILogger, deserializer: JsonDeserializer<*>): Any? =
        if (json.peek() == JsonToken.NULL) json.nextNull().let { null } else deserializer.deserialize(this, logger)
}

class k1_2(@JvmField val c: Any?)
