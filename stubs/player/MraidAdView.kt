// Stands in for an ad SDK's video player view state (playback positions, hang count, progress listener)
package player

class MraidAdView(val logTag: String, val progressListener: ProgressListener?) {
    // Window of the last playback positions
    val positions = java.util.LinkedList<Int>()
    var hangCount = 0
    var lastPercent = 0f
    var error: errors.AdError? = null

    fun fail(error: errors.AdError) {
        this.error = error
    }

    fun interface ProgressListener {
        fun onProgress(percent: Float, passedSeconds: Int, totalSeconds: Int)
    }
}
