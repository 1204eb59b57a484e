// Stands in for the IAB Open Measurement SDK's logger and device state
package omidcore

import android.util.Log

typealias DeviceState = display.DeviceState

object Logger {
    fun logError(message: String, e: Exception) {
        Log.e("OMIDLIB", message, e)
    }

    fun e(message: String, e: Exception) = logError(message, e)
}
