package com.sylerel.medical.app.data.models

import android.webkit.MimeTypeMap
import com.sylerel.medical.app.application.MyApplication
import java.io.InputStream

// A bundled asset named by its file:///android_asset/ URL. No decoder is written: the asset is
// read as it is stored.
class EncryptedFileContainer(private val url: String) {
    fun mimeType(): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))

    fun openStream(): InputStream = MyApplication.instance.assets.open(url.removePrefix("file:///android_asset/"))
}
