// Stands in for Vungle's ad loader internals: a call's response or failure, and a finished download, go to their listeners
package com.vungle.ads.internal.load

import com.vungle.ads.internal.downloader.a_2
import com.vungle.ads.internal.downloader.i_2
import java.io.File
import network.AdCall
import com.vungle.ads.internal.network.d as Response

class d(@JvmField val onResponse: (AdCall, Response) -> Unit, @JvmField val onFailure: (AdCall, Throwable?) -> Unit) {
    companion object a {
        @JvmStatic
        fun a(loader: d, t: Throwable?, call: AdCall) = loader.onFailure(call, t)

        @JvmStatic
        fun b(loader: d, call: AdCall, response: Response) = loader.onResponse(call, response)
    }
}

class f_2 {
    companion object a {
        @JvmStatic
        fun a(downloader: a_2, request: i_2, file: File) = downloader.listener(request, file)
    }
}
