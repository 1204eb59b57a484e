// Stands in for the IAB Open Measurement SDK's logger
package omidcore

import android.util.Log

object Logger {
    fun logError(message: String, e: Exception) {
        Log.e("OMIDLIB", message, e)
    }
}
