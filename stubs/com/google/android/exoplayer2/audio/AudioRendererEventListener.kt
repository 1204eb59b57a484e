// Stands in for ExoPlayer's audio renderer listener; the dispatcher hands the event to it
package com.google.android.exoplayer2.audio

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation

fun interface AudioRendererEventListener {
    fun onAudioInputFormatChanged(format: Format, evaluation: DecoderReuseEvaluation?)

    class EventDispatcher(@JvmField val listener: AudioRendererEventListener) {
        companion object {
            @JvmStatic
            fun d(dispatcher: EventDispatcher, format: Format, evaluation: DecoderReuseEvaluation) =
                dispatcher.listener.onAudioInputFormatChanged(format, evaluation)
        }
    }
}
