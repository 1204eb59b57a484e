/*
 * Thin wrappers over android.util.Log, with loggability checked under one tag.
 */
package app.logging

import android.util.Log

object Logger {
    fun isLoggable(priority: Int) = Log.isLoggable("app", priority)

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
