// Stands in for Appodeal's Bidon-mediation AdMob banner auction parameters
package com.appodeal.ads.adapters.bidonmediation

class AdmobBannerAuctionParams(@JvmField val adUnitId: String)
