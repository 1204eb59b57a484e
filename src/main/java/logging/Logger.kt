/*
 * Filters every call against one shared minimum level: a call logs only when minLevel is at or
 * below its priority. setLevel changes that level for all threads, because the field is volatile.
 * Messages are passed as lambdas, so they are built only when the level check passes.
 */
package logging

import android.util.Log

object Logger {
    private const val TAG = "App"

    @Volatile
    private var minLevel = Log.INFO

    val level: Int
        get() = minLevel

    @JvmStatic
    fun setLevel(level: Int) {
        minLevel = level
    }

    fun error(tag: String, t: Throwable, message: () -> Any?) {
        if (minLevel <= Log.ERROR) Log.e(tag, message().toString(), t)
    }

    fun warn(message: () -> String) {
        if (minLevel <= Log.WARN) Log.w(TAG, message())
    }

    fun d(priority: Int) = logCaller(priority)

    fun log(priority: Int) = logCaller(priority)

    // Logs the name of the method that called d or log
    private fun logCaller(priority: Int) {
        // Frame 0 is logCaller, frame 1 is d or log, and frame 2 is their caller; when frame 2 is
        // missing, an empty string is logged.
        if (minLevel <= priority) Log.println(priority, TAG, Throwable().stackTrace.getOrNull(2)?.methodName ?: "")
    }
}
