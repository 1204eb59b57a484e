// Stands in for Google Mobile Ads rewarded ads: a load fills only with an ad a caller put in `fills`
package com.google.android.gms.ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

interface RewardItem

class RewardedAd(val adUnitId: String) {
    companion object {
        @JvmField
        val fills = ArrayList<RewardedAd>()

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            val ad = fills.firstOrNull { it.adUnitId == adUnitId }
            if (ad != null && fills.remove(ad)) callback.onAdLoaded(ad) else callback.onAdFailedToLoad(LoadAdError(3, "No fill"))
        }
    }
}

abstract class RewardedAdLoadCallback {
    abstract fun onAdLoaded(ad: RewardedAd)

    abstract fun onAdFailedToLoad(error: LoadAdError)
}
