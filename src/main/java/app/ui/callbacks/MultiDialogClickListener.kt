/*
 * Serves three kinds of dialog button click from one listener class, chosen by type. Case 0 logs
 * the place id, closes the dialog and opens the premium purchase screen. Every other type forwards
 * the dialog and the clicked index to a track selection dialog builder: the ExoPlayer one for type
 * 1, the media3 one otherwise. view is typed KeyEvent.Callback because both Activity and View
 * implement it, so one field can hold either the Activity or the TrackSelectionView.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
import com.google.android.exoplayer2.ui.TrackSelectionView
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionaries.dictionary27.R

class MultiDialogClickListener(@JvmField val target: Any?, @JvmField val view: KeyEvent.Callback, @JvmField val type: Int) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {

            when (type) {

                0 -> {

                    TrackerUtils.rewarded_ads_dialog_premium_bay((target as AdsManager.Companion.Place).id)
                    // The dialog is dismissed before the premium activity starts, so it is not
                    // left open behind that screen.
                    di.dismiss()
                    PremiumBayActivity.start(R.string.BuyEventStartFromRewarded, view as Activity)

                }

                1 -> {

                    TrackSelectionDialogBuilder.b(
                        target as TrackSelectionDialogBuilder,
                        view as TrackSelectionView,
                        di,
                        i
                    )

                }

                else -> {

                    // Reached for any type other than 0 or 1, negative values included.
                    io.bidmachine.media3.ui.TrackSelectionDialogBuilder.b(
                        target as io.bidmachine.media3.ui.TrackSelectionDialogBuilder,
                        view as io.bidmachine.media3.ui.TrackSelectionView,
                        di,
                        i
                    )

                }

            }

        }

    }
