// Stands in for the Appodeal SDK: no ad is loaded unless a caller adds its type to `loaded`
package com.appodeal.ads

import android.app.Activity

object Appodeal {
    const val REWARDED_VIDEO = 128

    @JvmField
    val loaded = HashSet<Int>()

    /** The SDK reports to these; a caller playing the ad network invokes them. */
    @JvmField
    var callbacks: RewardedVideoCallbacks? = null

    @JvmStatic
    fun setRewardedVideoCallbacks(callbacks: RewardedVideoCallbacks?) {
        this.callbacks = callbacks
    }

    @JvmStatic
    fun isLoaded(type: Int): Boolean = type in loaded

    @JvmStatic
    fun show(activity: Activity, type: Int, placement: String): Boolean =
        loaded.remove(type).also { if (it) callbacks?.onRewardedVideoShown() }
}
