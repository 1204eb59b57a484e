/*
 * Shows Appodeal rewarded videos for one placement, either through a callback-style show that
 * returns whether display started or through a suspending show that turns SDK events into a single
 * RewardStatus. Both paths check isLoaded first, then register a RewardedVideoCallbacks object on
 * Appodeal before calling Appodeal.show, so events from that display reach it. The suspending path
 * ends through cleanupAndResume, which clears the callbacks and resumes at most once, and
 * coroutine cancellation also clears them. Both paths report click, load-failure and show-failure
 * events to TrackerUtils.
 */
package com.sylerel.medical.app.ads.adsnetworks.appodeal

import android.app.Activity
import android.util.Log
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RewardedVideoCallbacks
import com.sylerel.medical.app.application.AppServices
import com.sylerel.medical.app.ads.AdsConst
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.sylerel.medical.app.ads.adsnetworks.base.RewardedAdsHelper
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionaries.dictionary27.R
import logging.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * placementName is passed unchanged to every Appodeal.show call in this class.
 */
class RewardedAdsHelperAppodeal(
    private val placementName: String
) : RewardedAdsHelper {

    companion object {
        /** TAG для логов */
        private const val TAG = "RewardedAdsHelperAppodeal"


        /**
         * Очищает callbacks и resume continuation.
         */
        private fun cleanupAndResume(
            continuation: CancellableContinuation<RewardedAdsHelper.RewardStatus>,
            status: RewardedAdsHelper.RewardStatus
        ) {
            // The callbacks are cleared before resuming, so later SDK events for this display no
            // longer reach an already finished continuation.
            Appodeal.setRewardedVideoCallbacks(null)
            // Several events can end one display, for example a show failure after a failed show
            // call, so this guard keeps a second resume from throwing on a completed continuation.
            if (!continuation.isCompleted) {
                // The lambda runs if the coroutine was cancelled before the resumed value was
                // delivered, and it clears the callbacks again in that case.
                continuation.resume(status) {
                    Appodeal.setRewardedVideoCallbacks(null)
                }
            }
        }
    }

    /**
     * Asks the SDK for readiness of the rewarded video type as a whole, so the placement name
     * plays no part here.
     */
    override fun isLoaded(): Boolean {
        return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)
    }

    /**
     * Обратный вызов с результатом показа рекламы
     * @return true если реклама показана, false если не загружена или показ невозможен
     */
    override fun show(
        weakActivity: WeakReference<Activity>,
        onRewarded: (RewardItem) -> Unit,
        onAdDismissed: () -> Unit
    ): Boolean {
        val isLoaded = isLoaded()
        var result = false

        // Without a loaded ad, no callbacks are registered and the method returns false.
        if (isLoaded) {
            // These callbacks stay registered after the video closes, because this path never sets
            // them back to null.
            Appodeal.setRewardedVideoCallbacks(object : RewardedVideoCallbacks {
                override fun onRewardedVideoClicked() {
                    Logger.d(Log.DEBUG)
                    TrackerUtils.ad_click_custom(
                        AdsConst.NETWORKS.APPODEAL,
                        AdsConst.AD_FORMAT.REWARDED
                    )
                }

                override fun onRewardedVideoClosed(finished: Boolean) {
                    Logger.d(Log.DEBUG)
                    onAdDismissed()
                }

                override fun onRewardedVideoExpired() {
                    Logger.d(Log.DEBUG)
                }

                override fun onRewardedVideoFailedToLoad() {
                    Logger.d(Log.DEBUG)
                    TrackerUtils.ad_failed_to_load(
                        AdsConst.NETWORKS.APPODEAL, AdsConst.AD_FORMAT.REWARDED, "no fil"
                    )
                }

                override fun onRewardedVideoFinished(amount: Double, currency: String) {
                    Logger.d(Log.DEBUG)
                    // Appodeal reports the reward as a Double and it is truncated toward zero, so
                    // an amount of 2.9 arrives as RewardItem(2, currency).
                    onRewarded(RewardItem(amount.toInt(), currency))
                }

                override fun onRewardedVideoLoaded(isPrecache: Boolean) {
                    Logger.d(Log.DEBUG)
                }

                override fun onRewardedVideoShowFailed() {
                    Logger.d(Log.DEBUG)
                    TrackerUtils.ad_show_failed(
                        AdsConst.NETWORKS.APPODEAL, AdsConst.AD_FORMAT.REWARDED, "unknown"
                    )
                }

                override fun onRewardedVideoShown() {
                    Logger.d(Log.DEBUG)
                }
            })

            // The activity is read only after the callbacks are set, and if it has already been
            // collected, result stays false even though the callbacks remain registered.
            val activity = weakActivity.get()
            if (activity != null) {
                result = Appodeal.show(activity, Appodeal.REWARDED_VIDEO, placementName)
            }
        }

        return result
    }

    override suspend fun show(weakActivity: WeakReference<Activity>): RewardedAdsHelper.RewardStatus {
        // The coroutine stays suspended until a callback or one of the synchronous failure
        // branches below resumes it through cleanupAndResume.
        return suspendCancellableCoroutine { continuation ->
            // Обработка отмены корутины (пользователь ушел с экрана)
            continuation.invokeOnCancellation {
                // Clearing the callbacks on cancellation means an SDK event that arrives after the
                // user leaves cannot resume a dead continuation.
                Appodeal.setRewardedVideoCallbacks(null)
            }

            val callback = object : RewardedVideoCallbacks {

                override fun onRewardedVideoClicked() {
                    Logger.d(Log.DEBUG)
                    TrackerUtils.ad_click_custom(
                        AdsConst.NETWORKS.APPODEAL,
                        AdsConst.AD_FORMAT.REWARDED
                    )
                }

                override fun onRewardedVideoClosed(finished: Boolean) {
                    Logger.d(Log.DEBUG)
                    // When finished is true, nothing is resumed here, and the Success result is
                    // left to onRewardedVideoFinished.
                    if (!finished) {
                        val status = RewardedAdsHelper.RewardStatus.Failed(
                            message = AppServices.getString(R.string.rewarded_interrupt)
                        )
                        cleanupAndResume(continuation, status)
                    }
                }

                override fun onRewardedVideoExpired() {
                    Logger.d(Log.DEBUG)
                }

                override fun onRewardedVideoFailedToLoad() {
                    Logger.d(Log.DEBUG)
                    TrackerUtils.ad_failed_to_load(
                        AdsConst.NETWORKS.APPODEAL,
                        AdsConst.AD_FORMAT.REWARDED,
                        "no fil"
                    )
                }

                override fun onRewardedVideoFinished(amount: Double, currency: String) {
                    Logger.d(Log.DEBUG)
                    // The amount is truncated with toInt in the same way as in the callback-style
                    // show.
                    val status =
                        RewardedAdsHelper.RewardStatus.Success(RewardItem(amount.toInt(), currency))
                    cleanupAndResume(continuation, status)
                }

                override fun onRewardedVideoLoaded(isPrecache: Boolean) {
                    Logger.d(Log.DEBUG)
                }

                override fun onRewardedVideoShowFailed() {
                    Logger.d(Log.DEBUG)
                    TrackerUtils.ad_show_failed(
                        AdsConst.NETWORKS.APPODEAL,
                        AdsConst.AD_FORMAT.REWARDED,
                        "unknown"
                    )
                    val status = RewardedAdsHelper.RewardStatus.Failed(
                        message = AppServices.getString(R.string.rewarded_failed_show)
                    )
                    // A show failure reported later by the SDK ends the coroutine with the same
                    // message as a failed show call.
                    cleanupAndResume(continuation, status)
                }

                override fun onRewardedVideoShown() {
                    Logger.d(Log.DEBUG)
                }
            }

            if (isLoaded()) {
                // The callbacks are registered only after the load check passes, so a not-loaded
                // ad resumes with Failed without touching the SDK's callback slot.
                Appodeal.setRewardedVideoCallbacks(callback)
                val activity = weakActivity.get()

                if (activity != null) {
                    val result = Appodeal.show(activity, Appodeal.REWARDED_VIDEO, placementName)
                    // A false result from Appodeal.show means no events will follow, so the
                    // coroutine is resumed here instead of being left to wait.
                    if (!result) {
                        val status = RewardedAdsHelper.RewardStatus.Failed(
                            message = AppServices.getString(R.string.rewarded_failed_show)
                        )
                        cleanupAndResume(continuation, status)
                    }
                } else {
                    // If the activity has been collected, the result is a show failure, not a load
                    // failure, because the ad itself was loaded.
                    val status = RewardedAdsHelper.RewardStatus.Failed(
                        message = AppServices.getString(R.string.rewarded_failed_show)
                    )
                    cleanupAndResume(continuation, status)
                }
            } else {
                // Only this branch uses rewarded_failed_load, and every other failure ends with
                // rewarded_failed_show or rewarded_interrupt.
                val status = RewardedAdsHelper.RewardStatus.Failed(
                    message = AppServices.getString(R.string.rewarded_failed_load)
                )
                cleanupAndResume(continuation, status)
            }
        }
    }
}
