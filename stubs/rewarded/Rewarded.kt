// Stands in for an ad SDK's rewarded ad types and its reward session
package rewarded

class RewardedAdUnit

class RewardedAd

class RewardedAdSession(val listener: Listener) {
    fun interface Listener {
        fun onUserEarnedReward()
    }
}
