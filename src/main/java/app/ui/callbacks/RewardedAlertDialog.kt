package app.ui.callbacks

import android.app.Activity
import android.content.DialogInterface
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.soft24hours.dictionaries.dictionary27.R

/**
 * Offers a rewarded video (positive) or the premium screen (neutral). A reward runs onSessionOn,
 * onRewardedEvent and onRewarded; the closed ad, or no ad (after its message), runs onClosed;
 * cancelling runs onChip.
 */
object RewardedAlertDialog {

    fun show(
        activity: Activity,
        place: AdsManager.Companion.Place,
        messageRes: Int,
        titleRes: Int,
        onChip: () -> Unit,
        onRewarded: () -> Unit,
        onSessionOn: Function0<*>,
        onRewardedEvent: Function0<*>,
        onClosed: () -> Unit
    ) {
        val dialog = AlertDialog.Builder(activity).setTitle(titleRes).setMessage(messageRes)
            .setPositiveButton(
                R.string.ads_watch_video,
                RewardedAdsDialogClickListener(place, activity, onClosed, { message ->
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    onClosed()
                }, {
                    onSessionOn()
                    onRewardedEvent()
                    onRewarded()
                })
            )
            .setNeutralButton(R.string.ads_go_premium, MultiDialogClickListener(place, activity, 0))
            .setOnCancelListener { onChip() }
            .create()
        dialog.setOnShowListener(
            DialogShowListener(dialog, com.sylerel.medical.app.application.AppServices.component().appConfig(), null, place, onChip, onClosed, activity)
        )
        dialog.show()
    }
}

/** Runs the action given for the place once the reward is earned. */
class RewardedAdsCallback(
    @JvmField val place: AdsManager.Companion.Place,
    @JvmField val onClosed: () -> Unit,
    @JvmField val kind: Int
) : (RewardItem) -> Unit {

    override fun invoke(item: RewardItem) = onClosed()
}

/**
 * Dismisses the dialog, then after secondaryDelay ms runs onPositive, or onNegative when the activity
 * is finishing by then.
 */
class DelayedClickRunnable(
    @JvmField val secondaryDelay: Int,
    @JvmField val place: AdsManager.Companion.Place,
    @JvmField val onPositive: () -> Unit,
    @JvmField val onNegative: () -> Unit,
    @JvmField val activity: Activity,
    @JvmField val dialog: AlertDialog
) : Runnable {

    override fun run() {
        dialog.dismiss()
        activity.window.decorView.postDelayed({
            if (activity.isFinishing) onNegative() else onPositive()
        }, secondaryDelay.toLong())
    }
}

class PositiveClickListener(@JvmField val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** Lets the dismissed one-shot dialog drop its listeners (and the owner they hold). */
class DismissListener(@JvmField val dialog: AlertDialog, @JvmField val kind: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        dialog.setOnDismissListener(null)
        dialog.setOnShowListener(null)
    }
}
