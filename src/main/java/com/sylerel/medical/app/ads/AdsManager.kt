/*
 * Keeps one AdsManager, created lazily on the first getAdsManagerInstance call, whose rewarded ads
 * helper is a RewardedAdsHelperAppodeal built with "default"; Place lists ad places by their
 * string id.
 */
package com.sylerel.medical.app.ads

import com.sylerel.medical.app.ads.adsnetworks.appodeal.RewardedAdsHelperAppodeal
import com.sylerel.medical.app.ads.adsnetworks.base.RewardedAdsHelper

class AdsManager {

    val rewardedAds: RewardedAdsHelper? = RewardedAdsHelperAppodeal("default")

    companion object {

        enum class Place(val id: String) {
            FulltextSearch("fulltext_search")
        }

        private val instance by lazy { AdsManager() }

        fun getAdsManagerInstance(): AdsManager = instance
    }
}
