// Stands in for ExoPlayer's DecoderReuseEvaluation
package com.google.android.exoplayer2.decoder

class DecoderReuseEvaluation(@JvmField val decoderName: String)
