// Stands in for an ad SDK's load request and load listener
package adload

class AdRequest(val key: Any?)

interface AdLoadListener {
    fun onAdLoaded()
}
