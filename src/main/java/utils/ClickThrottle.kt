package utils

import android.os.SystemClock
import android.view.View

object ClickThrottle {

    /** Clicks within intervalMs of the last run are ignored. */
    fun setThrottledClickListener(view: View, intervalMs: Int, action: Runnable) {
        var next = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now >= next) {
                next = now + intervalMs
                action.run()
            }
        }
    }
}
