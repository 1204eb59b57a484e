/*
 * Styles an AlertDialog's buttons once it is shown and decides whether its negative button
 * appears. Positive and negative text use the config's button colour, and neutral uses its own
 * colour. The negative button is shown only when secondaryDelay is set, with a throttled
 * DelayedClickRunnable as its click handler.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.sylerel.medical.app.ads.AdsManager

import config.AppConfig
import utils.ClickThrottle

class DialogShowListener(
    @JvmField val dialog: AlertDialog,
    @JvmField val colors: AppConfig,
    @JvmField val secondaryDelay: Int?,
    @JvmField val place: AdsManager.Companion.Place,
    @JvmField val onPositive: () -> Unit,
    @JvmField val onNegative: () -> Unit,
    @JvmField val activity: Activity
) : DialogInterface.OnShowListener {

    /**
     * The styling happens in onShow because getButton has buttons to return only after the dialog
     * has been created and shown.
     */
    override fun onShow(di: DialogInterface) {
        with(dialog) {
            getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(colors.buttonTextColor)
            // also returns the button itself, so the colour set below reaches the negative button
            // even when it is made GONE.
            getButton(AlertDialog.BUTTON_NEGATIVE).also { negative ->
                if (secondaryDelay != null) {
                    negative.visibility = View.VISIBLE
                    ClickThrottle.setThrottledClickListener(
                        negative, 1000,
                        DelayedClickRunnable(secondaryDelay, place, onPositive, onNegative, activity, dialog)
                    )
                } else {
                    negative.visibility = View.GONE
                }
            }.setTextColor(colors.buttonTextColor)
            getButton(AlertDialog.BUTTON_NEUTRAL)
                .setTextColor(colors.neutralButtonTextColor)
        }
    }

}
