/*
 * Handles the button that offers a rewarded ad. It logs the place, tries to show an ad, passes a
 * message to onMessage if none is shown, and then closes the dialog.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.DialogInterface

import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionaries.dictionary27.R

import java.lang.ref.WeakReference

class RewardedAdsDialogClickListener(
    @JvmField val place: AdsManager.Companion.Place,
    @JvmField val activity: Activity,
    @JvmField val onRewarded: () -> Unit,
    @JvmField val onMessage: (message: String) -> Unit,
    @JvmField val onClosed: () -> Unit
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        TrackerUtils.rewarded_ads_dialog_show_ads(place.id)
        // The message path runs both when rewardedAds is null, since the safe call then yields
        // null, and when show returns false. The activity is handed over inside a WeakReference.
        if (AdsManager.getAdsManagerInstance().rewardedAds?.show(
                WeakReference(activity),
                RewardedAdsCallback(place, onClosed, 0),
                onRewarded
            ) != true
        ) {
            val message = com.sylerel.medical.app.application.AppServices.getString(R.string.not_showing_rewarded_ads)
            onMessage(message)
        }
        // The dismiss runs on every path, after either the ad attempt or the message.
        dialog.dismiss()
    }

}
