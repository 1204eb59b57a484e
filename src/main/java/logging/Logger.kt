package logging

import android.util.Log

object Logger {
    private const val TAG = "App"

    @Volatile
    private var level = Log.INFO

    @JvmStatic
    fun setLevel(level: Int) {
        this.level = level
    }

    fun error(tag: String, t: Throwable, message: () -> Any?) {
        if (level <= Log.ERROR) Log.e(tag, message().toString(), t)
    }

    fun warn(message: () -> String) {
        if (level <= Log.WARN) Log.w(TAG, message())
    }

    fun d(priority: Int) {
        if (level <= priority) Log.println(priority, TAG, Throwable().stackTrace.getOrNull(1)?.methodName ?: "")
    }
}
