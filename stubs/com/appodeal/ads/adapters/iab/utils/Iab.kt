// Stands in for the Appodeal IAB adapter's pending url open and its url opener
package com.appodeal.ads.adapters.iab.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

class a_2(val holder: app.recognition.TaggedHolder, val listener: b, val context: Context)

object k_2 {
    // Opens the url in a viewer activity, then tells the callback
    fun g(context: Context, url: String?, callback: callbacks.TaggedCallback) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        callback.run()
    }
}
