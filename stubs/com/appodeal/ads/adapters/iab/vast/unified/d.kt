// Stands in for the Appodeal IAB adapter's VAST ad parameters
package com.appodeal.ads.adapters.iab.vast.unified

class d(val b: Any?, val c: String, val d: Any?, val f: Any?, val h: Any?, val g: Any?, val i: Any?)
