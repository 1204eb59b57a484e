// Stands in for BidMachine's GAM adapter internals: no ad fills, so loads and shows fail to their listeners
package io.bidmachine.ads.networks.gam

import android.app.Activity
import android.content.Context
import io.bidmachine.AdsFormat

class GAMLoader {
    fun interface b {
        fun onFail(adUnitId: String, format: AdsFormat)
    }

    class a_2(@JvmField val adUnitId: String) {
        companion object {
            @JvmStatic
            fun a(loader: a_2, format: AdsFormat, listener: b) = listener.onFail(loader.adUnitId, format)
        }
    }
}

fun interface InternalLoadListener {
    fun onAdLoadFailed(ad: InternalGAMAd)
}

fun interface InternalGAMFullscreenAdPresentListener {
    fun onAdShowFailed(ad: InternalGAMFullscreenAd)
}

open class InternalGAMAd(@JvmField val adUnitId: String) {
    companion object {
        @JvmStatic
        fun b(ad: InternalGAMAd, context: Context, listener: InternalLoadListener) = listener.onAdLoadFailed(ad)
    }
}

class InternalGAMFullscreenAd(adUnitId: String) : InternalGAMAd(adUnitId) {
    companion object {
        @JvmStatic
        fun h(ad: InternalGAMFullscreenAd, activity: Activity, listener: InternalGAMFullscreenAdPresentListener) =
            listener.onAdShowFailed(ad)
    }
}
