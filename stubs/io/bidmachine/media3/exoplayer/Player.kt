// Stands in for BidMachine's repackaged media3 player internals: queue updates and DRM errors go to their listeners
package io.bidmachine.media3.exoplayer

import android.util.Pair
import com.google.common.collect.ImmutableList
import io.bidmachine.media3.exoplayer.source.MediaSource

class z_2(@JvmField val onQueueUpdated: (List<Any>, MediaSource.MediaPeriodId) -> Unit) {
    companion object {
        @JvmStatic
        fun a(queue: z_2, builder: ImmutableList.Builder<Any>, readingPeriodId: MediaSource.MediaPeriodId) =
            queue.onQueueUpdated(builder.build(), readingPeriodId)
    }
}

class MediaSourceList {
    // Forwards an error with its (window index, period id) pair
    class a_2(@JvmField val onDrmError: (Int, MediaSource.MediaPeriodId?, Exception) -> Unit) {
        companion object {
            @JvmStatic
            fun b(listener: a_2, params: Pair<*, *>, error: Exception) =
                listener.onDrmError(params.first as Int, params.second as MediaSource.MediaPeriodId?, error)
        }
    }
}
