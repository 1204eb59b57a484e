/*
 * Loads an AdMob rewarded ad for one ad unit and keeps it on the helper. loadAd starts
 * RewardedAd.load with the helper's unit id, and the callback stores the loaded ad in the helper.
 * On failure the callback clears the stored ad and reports the network, the rewarded format and
 * the error message to the tracker. Callers read rewardedAd, which stays null until a load
 * succeeds and turns null again after a failed one.
 */
package com.sylerel.medical.app.ads.adsnetworks.admob

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.sylerel.medical.app.ads.AdsConst
import com.sylerel.medical.app.utils.analytics.TrackerUtils

/** Holds the AdMob rewarded ad loaded for one ad unit. */
class RewardedAdsHelperAdMob(private val adUnitId: String) {

    var rewardedAd: RewardedAd? = null
        private set

    companion object {
        fun loadAd(context: Context, helper: RewardedAdsHelperAdMob, adRequest: AdRequest) {
            RewardedAd.load(context, helper.adUnitId, adRequest, object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    helper.rewardedAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    helper.rewardedAd = null
                    TrackerUtils.ad_failed_to_load(AdsConst.NETWORKS.ADMOB, AdsConst.AD_FORMAT.REWARDED, error.message)
                }
            })
        }
    }
}
