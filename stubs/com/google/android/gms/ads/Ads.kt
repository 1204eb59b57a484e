// Stands in for the Google Mobile Ads request, load error and reward listener types
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

class AdRequest

class LoadAdError(val code: Int, val message: String)

interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(item: RewardItem)
}
