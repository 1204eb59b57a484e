// Stands in for Vungle's network internals: a response, and a server client that hands its report to the listener
package com.vungle.ads.internal.network

class d(@JvmField val code: Int, @JvmField val body: String?)

class e(@JvmField val listener: (String?, String?) -> Unit) {
    companion object {
        @JvmStatic
        fun b(server: e, testMode: String?, message: String?) = server.listener(testMode, message)
    }
}
