// Stands in for an ad SDK's banner ad
package banner

class BannerAd
