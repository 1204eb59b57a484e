// Stands in for the ad SDK's result statuses: with no ad network here, a load or show reports the status itself
package results

import adcallback.AdCallback
import adlistener.AdEventListener
import adrequest.AdRequestParams
import android.content.Context
import app.ads.util.BaseResult
import com.google.firebase.crashlytics.FirebaseCrashlytics

sealed class Status : BaseResult(9) {
    override fun loadAd(context: Context, adUnitId: String, request: AdRequestParams, callback: AdCallback, listener: AdEventListener) {
        listener.onEvent("load $adUnitId ${request.placement}: $this")
        callback.onResult(this)
    }

    override fun showAd(context: Context, request: AdRequestParams, callback: AdCallback, listener: AdEventListener) {
        listener.onEvent("show ${request.placement}: $this")
        callback.onResult(this)
    }

    override fun reportError(message: String) = FirebaseCrashlytics.getInstance().log("$this: $message")
}

object Success : Status()

object Pending : Status()

object Failure : Status()
