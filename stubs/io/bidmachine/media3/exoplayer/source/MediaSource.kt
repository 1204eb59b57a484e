// Stands in for BidMachine's repackaged media3 MediaSource period id
package io.bidmachine.media3.exoplayer.source

interface MediaSource {
    class MediaPeriodId(@JvmField val periodUid: Any)
}
