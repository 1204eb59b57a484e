// Stands in for the ad SDK's result callback
package adcallback

import app.ads.util.BaseResult

fun interface AdCallback {
    fun onResult(result: BaseResult)
}
