// Stands in for the IAB Open Measurement SDK's logger
package omidcore

import app.ads.util.BaseResult

object Logger {
    fun logError(message: String, e: Exception) = BaseResult.logOmidError(message, e)
}
