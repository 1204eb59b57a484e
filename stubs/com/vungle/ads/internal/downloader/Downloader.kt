// Stands in for Vungle's downloader: a request, and a downloader whose listener gets each finished file
package com.vungle.ads.internal.downloader

import java.io.File

class i_2(@JvmField val url: String)

class a_2(@JvmField val listener: (i_2, File) -> Unit)
