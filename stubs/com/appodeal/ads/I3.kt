// Stands in for Appodeal internals: an ad controller whose listener is told of a closed ad, the ad request and the ad object
package com.appodeal.ads

class y2

class Y1_2

class I3(@JvmField val a: Listener) {
    fun interface Listener {
        fun d(request: y2, ad: Y1_2)
    }
}
