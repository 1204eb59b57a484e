/*
 * Fills an ad container with one of four premium banner images, picked at random, sized to the
 * container's height or 50 dp while that height is still zero. A tap on the image sends a tracking
 * event and then opens the premium purchase screen from the container's context.
 */
package com.sylerel.medical.app.ads.adsnetworks.crosspromo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionaries.dictionary27.R
import display.dpToPx
import java.util.Date
import java.util.Random

class AdsBannerCrossPromoHelperDefault(val parentFrameAds: ViewGroup) {

    fun show() {
        val imageView = ImageView(parentFrameAds.context)
        // Высота 50 dp, пока высота контейнера ещё неизвестна
        imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, if (parentFrameAds.height == 0) dpToPx(50) else parentFrameAds.height)
        // addView gives the image new layout params of the same size, so these replace the ones
        // set just above.
        parentFrameAds.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, if (parentFrameAds.height == 0) dpToPx(50) else parentFrameAds.height))

        imageView.setOnClickListener { view -> onBannerClick(this, view) }

        // The generator is seeded with the current time, and nextInt(4) gives 0 to 3; a 3 falls to
        // the else branch.
        val imageId = when (Random(Date().time).nextInt(4)) {
            0 -> R.drawable.banner_premium_0
            1 -> R.drawable.banner_premium_1
            2 -> R.drawable.banner_premium_2
            else -> R.drawable.banner_premium_3
        }
        imageView.setImageResource(imageId)
    }

    /**
     * Обработчик клика для баннера
     */
    companion object {
        fun onBannerClick(helper: AdsBannerCrossPromoHelperDefault, view: View) {
            handleBannerClick(helper)
        }


        private fun handleBannerClick(helper: AdsBannerCrossPromoHelperDefault) {
            // The event is tracked before the purchase screen starts.
            TrackerUtils.crosspromo_banner_close_ads_premium_bay()
            PremiumBayActivity.start(R.string.BuyEventStartFromAds, helper.parentFrameAds.context)
        }
    }

}
