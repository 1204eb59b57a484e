// Stands in for an ad SDK's logger and its clearable listener interface
package common

import android.util.Log

object AdLog {
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun debug(tag: String, format: String, vararg args: Any?) {
        Log.d(tag, String.format(format, *args))
    }
}

interface ClearableListener {
    fun onCleared()
    fun onAttached()
}
