// Stands in for ExoPlayer's video renderer listener; the dispatcher hands the event to it
package com.google.android.exoplayer2.video

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation

fun interface VideoRendererEventListener {
    fun onVideoInputFormatChanged(format: Format, evaluation: DecoderReuseEvaluation?)

    class EventDispatcher(@JvmField val listener: VideoRendererEventListener) {
        companion object {
            @JvmStatic
            fun i(dispatcher: EventDispatcher, format: Format, evaluation: DecoderReuseEvaluation) =
                dispatcher.listener.onVideoInputFormatChanged(format, evaluation)
        }
    }
}
