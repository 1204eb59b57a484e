package com.sylerel.medical.app.ads.adsnetworks.crosspromo

import android.view.ViewGroup

/** Shows the app's own premium banner in the ads container. */
class AdsBannerCrossPromoHelperDefault(val parentFrameAds: ViewGroup) {

    fun show() = AdsBannerCrossPromoHelperDefaultShow2(this)()
}
