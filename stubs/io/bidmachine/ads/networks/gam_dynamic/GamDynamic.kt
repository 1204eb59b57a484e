// Stands in for BidMachine's dynamic GAM adapter internals: no ad fills, so loads and shows fail to their listeners
package io.bidmachine.ads.networks.gam_dynamic

import android.app.Activity
import android.content.Context

fun interface InternalLoadListener {
    fun onAdLoadFailed(ad: InternalAd)
}

fun interface InternalFullscreenAdPresentListener {
    fun onAdShowFailed(ad: InternalFullscreenAd)
}

open class InternalAd(@JvmField val adUnitId: String) {
    companion object {
        @JvmStatic
        fun e(ad: InternalAd, context: Context, listener: InternalLoadListener) = listener.onAdLoadFailed(ad)
    }
}

class InternalFullscreenAd(adUnitId: String) : InternalAd(adUnitId) {
    companion object {
        @JvmStatic
        fun i(ad: InternalFullscreenAd, activity: Activity, listener: InternalFullscreenAdPresentListener) =
            listener.onAdShowFailed(ad)
    }
}
