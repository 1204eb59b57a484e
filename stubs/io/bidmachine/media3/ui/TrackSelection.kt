// Stands in for BidMachine's repackaged media3 track selection dialog: the same classes as ExoPlayer's
package io.bidmachine.media3.ui

typealias TrackSelectionDialogBuilder = com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
typealias TrackSelectionView = com.google.android.exoplayer2.ui.TrackSelectionView
