// Stands in for ExoPlayer's Format (exoplayer is not a dependency)
package com.google.android.exoplayer2

class Format(@JvmField val sampleMimeType: String?)
