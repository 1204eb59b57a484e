// Stands in for an ad SDK's request key and load listener
package ads

class AdKeyHolder(val key: Any?)

interface AdTrackingListener {
    fun onAdLoaded()
}
