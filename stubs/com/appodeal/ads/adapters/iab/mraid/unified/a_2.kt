// Stands in for the Appodeal IAB adapter's MRAID ad parameters
package com.appodeal.ads.adapters.iab.mraid.unified

class a_2(
    val b: Any?, val c: Any?, val d: Any?, val f: String, val g: Any?, val h: Any?,
    val i: Any?, val j: Any?, val k: Any?, val l: Any?, val m: Any?, val n: Any?,
)
