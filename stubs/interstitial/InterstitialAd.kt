// Stands in for an ad SDK's interstitial ad
package interstitial

class InterstitialAd
