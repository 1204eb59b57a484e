// Stands in for ExoPlayer's track selection dialog: its OK button hands the view's choice to the callback
package com.google.android.exoplayer2.ui

import android.content.Context
import android.content.DialogInterface
import android.view.View

class TrackSelectionView(context: Context) : View(context) {
    @JvmField var isDisabled = false
    @JvmField val overrides = ArrayList<Any>()
}

class TrackSelectionDialogBuilder(@JvmField val callback: (Boolean, List<Any>) -> Unit) {
    companion object {
        @JvmStatic
        fun b(builder: TrackSelectionDialogBuilder, view: TrackSelectionView, dialog: DialogInterface, which: Int) =
            builder.callback(view.isDisabled, view.overrides)
    }
}
