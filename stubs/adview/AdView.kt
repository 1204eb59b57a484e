// Stands in for an ad SDK's ad view, its listeners and its pending load
package adview

import aderrors.AdError

class AdView {
    var errorCallback: ErrorCallback? = null
    var listener: Listener? = null

    fun interface ErrorCallback {
        fun onError(error: AdError)
    }

    interface Listener {
        fun onShowFailed(view: AdView, error: AdError)
        fun onClose(view: AdView)
    }
}

interface ControlsListener {
    fun onReady()
    fun onCloseClicked()
}

class LoadSession(val cache: Any?, val request: Any?, val ad: Any?)
