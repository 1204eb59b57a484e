// Stands in for the Appodeal IAB adapter's state listener, its holder and its main-thread handler
package com.appodeal.ads.adapters.iab.unified

import android.os.Handler
import android.os.Looper
import android.os.Message

interface a_2 {
    fun j(s: String, sink: vast.IabEventSink) {}
    fun j(url: String, holder: callbacks.CallbackHolder) {}
}

class h_2(val h: g)

// Message 1 carries new ad parameters to the listener
class g(looper: Looper, val onParams: (Any?) -> Unit) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 1) onParams(msg.obj)
    }
}
