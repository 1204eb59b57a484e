// Stands in for ExoPlayer's DRM session listener; the dispatcher hands the error to it with its window
package com.google.android.exoplayer2.drm

fun interface DrmSessionEventListener {
    fun onDrmSessionManagerError(windowIndex: Int, error: Exception)

    class EventDispatcher(@JvmField val windowIndex: Int) {
        companion object {
            @JvmStatic
            fun e(dispatcher: EventDispatcher, listener: DrmSessionEventListener, error: Exception) =
                listener.onDrmSessionManagerError(dispatcher.windowIndex, error)
        }
    }
}
