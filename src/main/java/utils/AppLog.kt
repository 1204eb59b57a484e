package utils

import android.util.Log

object AppLog {
    var level = Log.INFO

    // Logs the calling method's name
    fun log(priority: Int) {
        if (level <= priority) Log.println(priority, "AppLog", Throwable().stackTrace[1].methodName)
    }

    fun error(tag: String, t: Throwable, message: () -> Any?) {
        if (level <= Log.ERROR) Log.e(tag, message().toString(), t)
    }
}
