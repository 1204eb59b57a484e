// Stands in for Unity Ads' web view: runs a script with its result callback
package com.unity3d.services.core.webview

import android.content.Context
import android.webkit.ValueCallback

class WebView(context: Context) : android.webkit.WebView(context) {
    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun a(view: WebView, script: String, callback: ValueCallback<*>) =
            view.evaluateJavascript(script, callback as ValueCallback<String>)
    }
}
