// Stands in for BidMachine's ad format
package io.bidmachine

enum class AdsFormat { Banner, Interstitial, Rewarded }
