// Stands in for Appodeal's Bidon-mediation AdMob banner: no ad fills, so each load goes to the failure listener
package com.appodeal.ads.adapters.bidonmediation.banner

import com.appodeal.ads.adapters.bidonmediation.AdmobBannerAuctionParams

class AdmobBannerImpl(@JvmField val onLoadFailed: (AdmobBannerAuctionParams, String) -> Unit) {
    companion object {
        @JvmStatic
        fun a(banner: AdmobBannerImpl, params: AdmobBannerAuctionParams, payload: String) = banner.onLoadFailed(params, payload)
    }
}
