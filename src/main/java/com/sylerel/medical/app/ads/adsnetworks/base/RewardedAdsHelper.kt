/*
 * Sets out a rewarded ad source. Its callback show reports whether the ad appeared, and its
 * suspending show returns a RewardStatus: Success with the reward item, or Failed with a message.
 */
package com.sylerel.medical.app.ads.adsnetworks.base

import android.app.Activity
import java.lang.ref.WeakReference

data class RewardItem(val amount: Int, val type: String)

interface RewardedAdsHelper {

    fun isLoaded(): Boolean

    /** @return true when the ad is shown */
    fun show(weakActivity: WeakReference<Activity>, onRewarded: (RewardItem) -> Unit, onAdDismissed: () -> Unit): Boolean

    suspend fun show(weakActivity: WeakReference<Activity>): RewardStatus

    sealed class RewardStatus {
        data class Success(val item: RewardItem) : RewardStatus()
        data class Failed(val message: String) : RewardStatus()
    }
}
