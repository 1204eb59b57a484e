// Stands in for ExoPlayer's media source listener and load data; the dispatcher hands the format change to it with its window
package com.google.android.exoplayer2.source

class MediaLoadData(@JvmField val dataType: Int)

fun interface MediaSourceEventListener {
    fun onDownstreamFormatChanged(windowIndex: Int, mediaLoadData: MediaLoadData)

    class EventDispatcher(@JvmField val windowIndex: Int) {
        companion object {
            @JvmStatic
            fun e(dispatcher: EventDispatcher, listener: MediaSourceEventListener, mediaLoadData: MediaLoadData) =
                listener.onDownstreamFormatChanged(dispatcher.windowIndex, mediaLoadData)
        }
    }
}
